package slots

/** Stands in for null where null means "no value". */
object NullMarker {
    @JvmField
    val NULL = Any()
}
