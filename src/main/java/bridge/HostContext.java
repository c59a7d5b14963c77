package bridge;

/**
 * Marks the context a host runs in; a HostContext that is an Android Context means the pages
 * are not in an Activity.
 */
public interface HostContext {
}
