package androidx.room;

/**
 * Stand-in for room-rxjava2's EmptyResultSetException (that artifact is not served here): a query
 * that must return a row found none.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
