package app.state

/** A source of values that runs until the collecting coroutine is cancelled. */
interface CancellableSource<out T> {
    suspend fun collect(collector: ValueCollector<T>)
}
