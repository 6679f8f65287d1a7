package app.state

/** Receives the values of a source. */
interface ValueCollector<in T> {
    suspend fun emit(value: T)
}
