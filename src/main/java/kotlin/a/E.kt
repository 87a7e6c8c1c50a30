package kotlin.a

internal object E {
    @JvmStatic
    fun <T> a(): Set<T> = emptySet()

    // Replaces empty and one-element sets with compact read-only instances
    @JvmStatic
    fun <T> a(set: Set<T>): Set<T> = when (set.size) {
        // An empty input returns the shared empty set; larger sets return uncopied.
        0 -> a()
        1 -> D.a(set.iterator().next())
        else -> set
    }
}
