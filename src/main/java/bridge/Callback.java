/*
 * Its single call returns the deferred call's result, null for void supers.
 */
package bridge;

/**
 * A deferred call, mostly the Activity's own super method, handed to a page so that it decides
 * when the call runs.
 */
@FunctionalInterface
public interface Callback<T> {
    T call();
}
