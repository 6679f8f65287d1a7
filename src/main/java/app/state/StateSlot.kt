package app.state

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One collector's wake-up flag: idle, pending (a change was marked), or the suspended collector
 * waiting for the next change.
 */
internal class StateSlot {
    private val state = AtomicReference<Any?>(null)

    /** Marks a change; a waiting collector is resumed. */
    fun markPending() {
        while (true) {
            val current = state.get()
            if (current === PENDING) return
            if (current == null) {
                if (state.compareAndSet(null, PENDING)) return
            } else if (state.compareAndSet(current, null)) {
                @Suppress("UNCHECKED_CAST")
                (current as CancellableContinuation<Unit>).resume(Unit)
                return
            }
        }
    }

    /** True when a change was marked since the last call; clears the mark. */
    fun takePending(): Boolean = state.getAndSet(null) === PENDING

    /** Suspends until the next markPending, unless one came in meanwhile. */
    suspend fun awaitPending() = suspendCancellableCoroutine<Unit> { continuation ->
        if (!state.compareAndSet(null, continuation)) continuation.resume(Unit)
    }

    private companion object {
        val PENDING = Any()
    }
}
