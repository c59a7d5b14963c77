package page;

/**
 * The first page: shown at the Activity's start, it asks through its NotifyListener for the
 * switch to the game page.
 */
public abstract class StartPage extends Page {
}
