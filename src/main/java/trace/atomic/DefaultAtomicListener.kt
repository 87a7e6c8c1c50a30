/*
 * Inherits every no-op callback and only overrides toString.
 */
package trace.atomic

/**
 * Default no-op interceptor.
 */
internal object DefaultAtomicListener : AtomicTraceListener() {
    override fun toString(): String = "DefaultInterceptor"
}
