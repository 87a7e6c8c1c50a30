/*
 * Installs a recording listener on AtomicTraceHooks and drives each traced holder type from
 * Atomics through its operations, comparing the recorded log with the expected sequence. Every
 * callback goes through ev, which stores the holder in refs and a short token in log. The tokens
 * are ?value for a read, old>new for an update or a successful compare-and-set, and =value for a
 * plain set. The @After step installs a default AtomicTraceListener again, so the recording one
 * does not stay on the global hook.
 */
package io.storage.cloudbrowser

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import trace.atomic.AtomicTraceHooks
import trace.atomic.AtomicTraceListener
import trace.atomic.Atomics
import trace.atomic.TracedBoolean
import trace.atomic.TracedInt
import trace.atomic.TracedLong
import trace.atomic.TracedReference

/** Each traced holder reports its operations, old and new values, to the installed listener. */
class AtomicTraceTest {
    val log = mutableListOf<String>()
    val refs = mutableListOf<Any>()
    /**
     * The "?$ref" tokens rely on each holder's toString printing its current value, which is why
     * the expected logs read ?1, ?5 and so on.
     */
    fun ev(ref: Any, s: String) { refs += ref; log += s }

    @After
    fun restore() = AtomicTraceHooks.install(AtomicTraceListener())

    @Test
    fun holdersReportToInstalledListener() {
        AtomicTraceHooks.install(object : AtomicTraceListener() {
            override fun <T> beforeAccess(ref: TracedReference<T>) = ev(ref, "?$ref")
            override fun <T> afterUpdate(ref: TracedReference<T>, oldValue: T, newValue: T) = ev(ref, "$oldValue>$newValue")
            override fun <T> afterSet(ref: TracedReference<T>, newValue: T) = ev(ref, "=$newValue")
            override fun beforeAccess(ref: TracedInt) = ev(ref, "?$ref")
            override fun afterUpdate(ref: TracedInt, oldValue: Int, newValue: Int) = ev(ref, "$oldValue>$newValue")
            override fun afterSet(ref: TracedInt, newValue: Int) = ev(ref, "=$newValue")
            override fun beforeAccess(ref: TracedLong) = ev(ref, "?$ref")
            override fun afterUpdate(ref: TracedLong, oldValue: Long, newValue: Long) = ev(ref, "$oldValue>$newValue")
            override fun afterSet(ref: TracedLong, newValue: Long) = ev(ref, "=$newValue")
            override fun beforeAccess(ref: TracedBoolean) = ev(ref, "?$ref")
            override fun afterCompareAndSet(ref: TracedBoolean, expected: Boolean, newValue: Boolean) = ev(ref, "$expected>$newValue")
        })
        val i = Atomics.newInt(1)
        assertEquals(listOf(2, 1), listOf(i.incrementAndGet(), i.decrementAndGet()))
        assertEquals(listOf(false, true), listOf(i.compareAndSet(5, 6), i.compareAndSet(1, 7)))
        i.setValue(3)
        // Starting at 1, increment logs ?1 1>2 and decrement logs ?2 2>1. The failed
        // compareAndSet(5, 6) logs only ?1, the successful one logs ?1 1>7, and setValue logs just
        // =3 with no read.
        assertEquals("?1 1>2 ?2 2>1 ?1 ?1 1>7 ?7 =3", log.joinToString(" ")); log.clear()
        val l = Atomics.newLong(5)
        assertEquals(listOf(6L, 6L, 10L), listOf(l.incrementAndGet(), l.getAndDecrement(), l.addAndGet(5)))
        assertEquals(listOf(false, true), listOf(l.compareAndSet(1, 2), l.compareAndSet(10, 4)))
        l.setValue(8)
        // getAndDecrement returns the old 6 but still logs 6>5, addAndGet(5) logs 5>10, and the
        // failed compare again logs only its read.
        assertEquals("?5 5>6 ?6 6>5 ?5 5>10 ?10 ?10 10>4 ?4 =8", log.joinToString(" ")); log.clear()
        val b = Atomics.newBoolean(false)
        assertEquals(listOf(false, true), listOf(b.compareAndSet(true, false), b.compareAndSet(false, true)))
        assertEquals(true, b.value)
        // For the boolean holder this listener overrides only beforeAccess and afterCompareAndSet,
        // so the log holds the two reads and the successful compare, written as expected>new.
        assertEquals("?false ?false false>true", log.joinToString(" ")); log.clear()
        val r = Atomics.newReference("a")
        r.setValue("b"); r.lazySet("c")
        assertEquals(listOf("c", false, true), listOf(r.getAndSet("d"), r.compareAndSet("x", "y"), r.compareAndSet("d", "e")))
        assertEquals("e", r.getValue())
        // lazySet logs =c just like setValue, getAndSet logs as the update c>d, and the closing
        // getValue adds no token after d>e.
        assertEquals("?a =b ?b =c ?c c>d ?d ?d d>e", log.joinToString(" "))
        // Each of the four holders appeared as the ref of some callback, so every holder type
        // reports to the one installed listener.
        assertEquals(setOf<Any>(i, l, b, r), refs.toSet())
    }
}
