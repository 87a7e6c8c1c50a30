package trace.atomic

/**
 * Factory methods for creating atomic holders instrumented via [AtomicTraceHooks].
 */
object Atomics {
    fun <T> newReference(value: T): TracedReference<T> = TracedReference(value)

    fun newInt(value: Int): TracedInt = TracedInt(value)

    fun newLong(value: Long): TracedLong = TracedLong(value)

    fun newBoolean(value: Boolean): TracedBoolean = TracedBoolean(value)
}
