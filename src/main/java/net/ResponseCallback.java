package net;

/**
 * The answer of one HttpClient request, delivered on the main thread.
 */
public interface ResponseCallback<T> {
    void onSuccess(T response);

    /**
     * The server could not be reached, answered an error status or a reply that could not be read.
     */
    void onFailure(Exception error);
}
