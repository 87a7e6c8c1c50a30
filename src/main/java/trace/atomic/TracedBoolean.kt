/*
 * Stores a boolean as a volatile 0 or 1 int so that an int field updater can swap it atomically.
 * Each compareAndSet is reported to the interceptor installed in AtomicTraceHooks.
 */
package trace.atomic

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Atomic holder for [Boolean] values that notifies [AtomicTraceListener].
 */
class TracedBoolean(initial: Boolean) {

    /**
     * The updater finds this field by the name "_value", so it must stay a volatile Int under that
     * name.
     */
    @Volatile
    private var _value: Int = if (initial) 1 else 0

    val value: Boolean
        get() = _value != 0

    override fun toString(): String = value.toString()

    private companion object {
        val valueUpdater = AtomicIntegerFieldUpdater.newUpdater(
            TracedBoolean::class.java,
            "_value",
        )
    }

    /**
     * Compare-and-set update semantics.
     */
    fun compareAndSet(expect: Boolean, update: Boolean): Boolean {
        AtomicTraceHooks.interceptor.beforeAccess(this)
        val result = valueUpdater.compareAndSet(
            this,
            if (expect) 1 else 0,
            if (update) 1 else 0,
        )
        // With the value true, compareAndSet(false, true) compares 0 against 1, returns false and
        // reports only beforeAccess.
        if (result) {
            AtomicTraceHooks.interceptor.afterCompareAndSet(this, expect, update)
        }
        return result
    }
}
