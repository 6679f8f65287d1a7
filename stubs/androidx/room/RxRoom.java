package androidx.room;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * Stand-in for room-rxjava2's RxRoom (that artifact is not served here): runs the query when the
 * Single is subscribed to; its exceptions, EmptyResultSetException among them, become the Single's
 * error.
 */
public class RxRoom {
    private RxRoom() {
    }

    public static <T> Single<T> createSingle(Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
