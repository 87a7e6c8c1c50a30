/*
 * List helpers: empty lists, lists built from varargs (a read-only view or a new mutable
 * ArrayList), compacting of zero- and one-element lists, the last index, and an index overflow
 * error.
 */
package kotlin.a

import java.util.ArrayList

internal object j {
    @JvmStatic
    fun <T> a(): List<T> = emptyList()

    @JvmStatic
    fun <T> b(vararg elements: T): List<T> = if (elements.size > 0) elements.asList() else emptyList()

    @JvmStatic
    fun <T> a(vararg elements: T): ArrayList<T> = if (elements.isEmpty()) ArrayList() else ArrayList(elements.asList())

    // Replaces empty and one-element lists with compact read-only instances
    @JvmStatic
    fun <T> b(list: List<T>): List<T> = when (list.size) {
        0 -> emptyList()
        1 -> listOf(list[0])
        else -> list
    }

    /**
     * Size 3 gives 2, and an empty list gives -1.
     */
    @JvmStatic
    fun <T> a(list: List<T>): Int = list.size - 1

    @JvmStatic
    fun b() {
        throw ArithmeticException("Index overflow has happened.")
    }
}
