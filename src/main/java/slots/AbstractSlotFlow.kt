package slots

/**
 * Keeps one slot per active collector in a growing array; a freed slot's place is reused.
 */
abstract class AbstractSlotFlow<S : Any> {
    private var slots: Array<S?>? = null

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>

    /** The current slot array (free places are null), or null before the first collector. */
    fun slotArray(): Array<S?>? = synchronized(this) { slots }

    protected fun allocateSlot(): S = synchronized(this) {
        var array = slots ?: createSlotArray(2).also { slots = it }
        var index = array.indexOfFirst { it == null }
        if (index < 0) {
            index = array.size
            array = array.copyOf(array.size * 2)
            slots = array
        }
        createSlot().also { array[index] = it }
    }

    protected fun freeSlot(slot: S): Unit = synchronized(this) {
        val array = slots ?: return
        val index = array.indexOf(slot)
        if (index >= 0) array[index] = null
    }
}
