/*
 * Wraps a volatile long changed through an atomic field updater. Each write or update is reported
 * to the interceptor installed in AtomicTraceHooks, while getValue reports nothing.
 */
package trace.atomic

import java.util.concurrent.atomic.AtomicLongFieldUpdater

/**
 * Atomic holder for [Long] values that notifies [AtomicTraceListener] hooks.
 */
class TracedLong(initial: Long) {

    /**
     * The updater binds to this field by the name "value", so it must stay a volatile Long.
     */
    @Volatile
    private var value: Long = initial

    fun getValue(): Long = value

    private companion object {
        val valueUpdater = AtomicLongFieldUpdater.newUpdater(
            TracedLong::class.java,
            "value",
        )
    }

    /**
     * Compare-and-set update semantics.
     */
    fun compareAndSet(expect: Long, update: Long): Boolean {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        val result = valueUpdater.compareAndSet(this, expect, update)
        // A failed swap reports only beforeAccess.
        if (result) {
            AtomicTraceHooks.interceptor.afterUpdate(this, expect, update)
        }
        return result
    }

    fun incrementAndGet(): Long {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        val result = valueUpdater.incrementAndGet(this)
        AtomicTraceHooks.interceptor.afterUpdate(this, result - 1, result)
        return result
    }

    override fun toString(): String = value.toString()

    /**
     * This is a plain volatile write that never reads the old value, so only afterSet fires.
     */
    fun setValue(newValue: Long) {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        value = newValue
        AtomicTraceHooks.interceptor.afterSet(this, newValue)
    }

    fun getAndDecrement(): Long {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        val previous = valueUpdater.getAndDecrement(this)
        // Returns the value from before the decrement and reports it with one less; for example, 5
        // reports 5 to 4.
        AtomicTraceHooks.interceptor.afterUpdate(this, previous, previous - 1)
        return previous
    }

    fun addAndGet(delta: Long): Long {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        val result = valueUpdater.addAndGet(this, delta)
        // The old value is recovered as result - delta. With 10 stored and delta -3, the result is
        // 7 and 10 to 7 is reported, and overflow wraps both sides alike.
        AtomicTraceHooks.interceptor.afterUpdate(this, result - delta, result)
        return result
    }
}
