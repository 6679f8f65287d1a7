package app.state

/** A value holder that can be read, written and emitted to. */
interface MutableValueFlow<T> : ValueCollector<T> {
    var value: T

    fun compareAndSet(value: T): Boolean
}
