package trace.atomic

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object AtomicTraceHooks {

    /**
     * Interceptor notified of atomic operations.
     */
    var interceptor: AtomicTraceListener = DefaultAtomicListener
        private set

    private val lock = ReentrantLock()

    /**
     * Installs [listener] as the interceptor that every traced holder reports to.
     */
    fun install(listener: AtomicTraceListener) = lock.withLock { interceptor = listener }
}
