package observer;

/**
 * Handle of a subscription, used to end it.
 */
public interface Disposable {

    void dispose();

    boolean isDisposed();
}
