/*
 * Callback pair reporting a request outcome: T on success, K on failure.
 */
package services.web.myLibrary.library.webservices.Response.Callbacks;

public interface DefaultRequestCallback<T,K> {

    public void requestSuccess(T result);

    public void requestFailed(K error);
}
