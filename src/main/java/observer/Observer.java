/*
 * Callbacks a subscriber receives: the subscription handle, each item, completion or an error.
 */
package observer;

public interface Observer<T> {

    public void onSubscribe(Disposable d);

    public void onNext(T t);

    public void onComplete();

    public void onError(Throwable t);


}
