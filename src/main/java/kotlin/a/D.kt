/*
 * Wraps one element in a read-only singleton set via Collections.singleton.
 */
package kotlin.a

import java.util.Collections

internal object D {
    @JvmStatic
    fun <T> a(element: T): Set<T> = Collections.singleton(element)
}
