/*
 * Holds one value that can be read without locking and changed under the object's monitor, and
 * lets coroutines collect it as a stream of changes. Writers go through updateState, which swaps
 * the stored value and then marks every allocated slot pending outside the lock. Each collector
 * owns a slot: it emits the current value when it differs from the last one it emitted, then waits
 * on that slot. Null is stored as NullMarker.NULL, so the field itself never holds null, and the
 * version counter lets one writer do the notifying while later writers only make it go round
 * again.
 */
package app.state

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.Job as CoroutineJob
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext
import slots.AbstractSlotFlow
import slots.NullMarker

/**
 * A mutable value holder whose collectors are woken through their slots whenever the value changes.
 */
internal class ObservableState(initialState: Any?) : AbstractSlotFlow<StateSlot>(), MutableValueFlow<Any?>, CancellableSource<Any?> {
    @Volatile
    private var _state: Any? = initialState // T | NULL

    override var value: Any?
        get() {
            val state = STATE.get(this)
            // Turns the stored marker back into null for readers.
            return if (state === NullMarker.NULL) null else state
        }
        set(value: Any?) {
            // A null expected value means the write is unconditional.
            updateState(null, value ?: NullMarker.NULL)
        }

    // Even while idle, odd while the slots are being notified
    private var version = 0

    override fun compareAndSet(value: Any?): Boolean {
        this.value = value
        return true
    }

    private fun updateState(expected: Any?, newState: Any?): Boolean {
        var slots: Array<StateSlot?>? = null
        var expectedVersion = 0
        synchronized(this) {
            val currentState = STATE.get(this)
            if (expected != null && currentState != expected) {
                return false
            }
            // An equal value changes nothing and wakes no collector.
            if (currentState == newState) {
                return true
            }
            STATE.set(this, newState)
            // An even version means no writer is notifying, so this writer takes the job: for
            // example, 0 becomes 1 and expectedVersion is 1.
            if ((version and 1) == 0) {
                ++version
                expectedVersion = version
                slots = slotArray()
            } else {
                // Another writer is already notifying; adding 2 keeps the version odd but changes
                // it, so that writer's check fails and it notifies again, for example 1 becomes 3.
                version += 2
                return true
            }
        }
        while (true) {
           // Slots are marked outside the lock so collectors can run while this writer notifies.
           for (w in slots.orEmpty()) {
                w?.markPending()
            }
            synchronized(this) {
                // An unchanged version means no write came in during the pass, so the version goes
                // back to even and the writer returns.
                if (version == expectedVersion) {
                    ++version
                    return true
                }
                slots = slotArray()
                expectedVersion = version
            }
        }
    }

    override suspend fun collect(
        collector: ValueCollector<Any?>,
    ) {
        val slot = allocateSlot()
        try {
            val job = coroutineContext[CoroutineJob.Key]
            var lastEmitted: Any? = null // Last emitted value
            while (true) {
                val newState = STATE.get(this)
                if (job != null) {
                    job.ensureActive()
                }
                // Equal consecutive values are emitted once, since the comparison uses equals.
                if (lastEmitted == null || lastEmitted != newState) {
                    lastEmitted = newState
                    collector.emit(if (newState === NullMarker.NULL) null else newState)
                }
                val suspendResult = slot.takePending()
                if (!suspendResult) slot.awaitPending()
            }
        } finally {
            // The slot is freed even when the collector throws or the job is cancelled.
            freeSlot(slot)
        }
    }

    override suspend fun emit(value: Any?) {
        this.value = value
    }

    companion object {
        private val STATE = AtomicReferenceFieldUpdater.newUpdater(
            ObservableState::class.java,
            Any::class.java,
            "_state"
        )
    }

    override fun createSlot() = StateSlot()

    override fun createSlotArray(size: Int): Array<StateSlot?> = arrayOfNulls(size)
}
