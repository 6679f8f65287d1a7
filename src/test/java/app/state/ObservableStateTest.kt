/*
 * Checks that a collector of ObservableState first gets the current value, then each change that
 * differs from the last one, null included, and that cancelling the collector frees its slot. The
 * collector starts undispatched, so it registers and takes the first value before the test goes
 * on. Each yield lets it run after a change.
 */
package app.state

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObservableStateTest {
    @Test
    fun collectorGetsCurrentThenDistinctValuesAndFreesItsSlot() = runBlocking {
        val state = ObservableState("a")
        val seen = mutableListOf<Any?>()
        val job = launch(start = CoroutineStart.UNDISPATCHED) {
            state.collect(object : ValueCollector<Any?> {
                override suspend fun emit(value: Any?) {
                    seen.add(value)
                }
            })
        }
        assertEquals(listOf("a"), seen)
        state.value = "b"
        yield()
        // Setting an equal value again is not delivered, so seen holds only one "b".
        state.value = "b"
        yield()
        state.value = null
        yield()
        assertEquals(null, state.value)
        state.emit("c")
        yield()
        assertEquals(listOf("a", "b", null, "c"), seen)
        // One live collector holds exactly one slot. After cancelAndJoin its place is null, but
        // the array stays.
        assertEquals(1, state.slotArray()!!.count { it != null })

        job.cancelAndJoin()
        assertTrue(state.slotArray()!!.all { it == null })
    }
}
