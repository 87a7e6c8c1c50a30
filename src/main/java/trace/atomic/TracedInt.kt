/*
 * Wraps a volatile int changed through an atomic field updater. Each write or successful update is
 * reported to the interceptor installed in AtomicTraceHooks, while reads report nothing. The
 * interceptor is read again for each callback, so an install between two calls splits them across
 * listeners.
 */
package trace.atomic

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Atomic holder for [Int] values that triggers notifications on [AtomicTraceListener].
 */
class TracedInt(initial: Int) {

    /**
     * The updater binds to this field by the name "value", so it must stay a volatile Int under
     * that name.
     */
    @Volatile
    private var value: Int = initial

    fun getValue(): Int = value

    /**
     * This is a plain volatile write that never reads the old value, so only afterSet is reported.
     */
    fun setValue(newValue: Int) {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        value = newValue
        AtomicTraceHooks.interceptor.afterSet(this, newValue)
    }

    private companion object {
        val valueUpdater = AtomicIntegerFieldUpdater.newUpdater(
            TracedInt::class.java,
            "value",
        )
    }

    /**
     * Atomically increments [value] and notifies the shared listener of the update.
     *
     * @return the updated value.
     */
    fun incrementAndGet(): Int {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        val result = valueUpdater.incrementAndGet(this)
        // The old value is derived from the result, so 42 reports 41 to 42. At Int.MAX_VALUE, the
        // result wraps to Int.MIN_VALUE and result - 1 wraps back, so the reported pair stays
        // correct.
        AtomicTraceHooks.interceptor.afterUpdate(this, result - 1, result)
        return result
    }

    override fun toString(): String = value.toString()

    /**
     * Compare-and-set update semantics with instrumentation callbacks.
     */
    fun compareAndSet(expect: Int, update: Int): Boolean {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        val result = valueUpdater.compareAndSet(this, expect, update)
        // A failed swap reports only beforeAccess.
        if (result) {
            AtomicTraceHooks.interceptor.afterUpdate(this, expect, update)
        }
        return result
    }

    fun decrementAndGet(): Int {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        val result = valueUpdater.decrementAndGet(this)
        AtomicTraceHooks.interceptor.afterUpdate(this, result + 1, result)
        return result
    }
}
