/*
 * Wraps a volatile object reference changed through an atomic field updater. Writes and updates
 * are reported to the interceptor installed in AtomicTraceHooks, while getValue reports nothing.
 */
package trace.atomic

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Atomic holder for object references that invokes [AtomicTraceListener] callbacks.
 */
class TracedReference<T>(initial: T) {

    @Volatile
    private var value: T = initial

    fun getValue(): T = value

    fun lazySet(newValue: T) {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        // lazySet is an ordered write that other threads may see later than a volatile write, yet
        // afterSet is reported as soon as the call returns.
        valueUpdater.lazySet(this, newValue)
        AtomicTraceHooks.interceptor.afterSet(this, newValue)
    }

    fun setValue(newValue: T) {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        value = newValue
        AtomicTraceHooks.interceptor.afterSet(this, newValue)
    }

    override fun toString(): String = "$value"

    private companion object {
        /**
         * The updater is built for the raw class with field type Any because T erases to Object.
         * It is then cast so that it accepts any T.
         */
        @Suppress("UNCHECKED_CAST")
        val valueUpdater = AtomicReferenceFieldUpdater.newUpdater(
            TracedReference::class.java,
            Any::class.java,
            "value",
        ) as AtomicReferenceFieldUpdater<TracedReference<*>, Any?>
    }

    /**
     * Compare-and-set update semantics.
     *
     * @param expect expected current value.
     * @param update new value if the current value matches [expect].
     * @return `true` if the update succeeded.
     */
    fun compareAndSet(expect: T, update: T): Boolean {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        // Compares by reference identity, not equals, so two distinct but equal strings make the
        // swap fail and only beforeAccess is reported.
        val result = valueUpdater.compareAndSet(this, expect, update)
        if (result) {
            AtomicTraceHooks.interceptor.afterUpdate(this, expect, update)
        }
        return result
    }

    fun getAndSet(newValue: T): T {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        @Suppress("UNCHECKED_CAST")
        val previous = valueUpdater.getAndSet(this, newValue) as T
        AtomicTraceHooks.interceptor.afterUpdate(this, previous, newValue)
        return previous
    }
}
