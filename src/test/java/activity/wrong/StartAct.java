package activity.wrong;

import page.Page;

/** A page that is not a StartPage, for ActivityHostTest. */
public class StartAct extends Page {
}
