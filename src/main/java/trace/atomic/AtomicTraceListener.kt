/*
 * Holds the callbacks that the traced holders invoke, with one overload per holder type, each a
 * no-op by default, so a subclass overrides only what it needs. beforeAccess precedes an
 * operation, afterUpdate carries old and new values, and afterSet carries plain writes.
 */
package trace.atomic

/**
 * Observer for the lifecycle events emitted by the trace atomic wrappers.
 */
open class AtomicTraceListener {
    open fun <T> beforeAccess(ref: TracedReference<T>) = Unit
    open fun <T> afterUpdate(ref: TracedReference<T>, oldValue: T, newValue: T) = Unit
    open fun <T> afterSet(ref: TracedReference<T>, newValue: T) = Unit
    open fun beforeAccess(ref: TracedInt) = Unit
    open fun afterUpdate(ref: TracedInt, oldValue: Int, newValue: Int) = Unit
    open fun afterSet(ref: TracedInt, newValue: Int) = Unit
    open fun beforeAccess(ref: TracedLong) = Unit
    open fun afterUpdate(ref: TracedLong, oldValue: Long, newValue: Long) = Unit
    open fun afterSet(ref: TracedLong, newValue: Long) = Unit
    open fun beforeAccess(ref: TracedBoolean) = Unit
    /**
     * TracedBoolean reports only through beforeAccess and this callback.
     */
    open fun afterCompareAndSet(ref: TracedBoolean, expected: Boolean, newValue: Boolean) = Unit
}
