/*
 * Adds elements to a collection, using addAll when they form a Collection and otherwise adding
 * them one by one; returns true if anything changed.
 */
package kotlin.a

internal object o {
    @JvmStatic
    fun <T> a(collection: MutableCollection<in T>, elements: Iterable<T>): Boolean {
        if (elements is Collection) return collection.addAll(elements)

        var result = false
        for (item in elements)
            if (collection.add(item))
                result = true
        return result
    }
}
