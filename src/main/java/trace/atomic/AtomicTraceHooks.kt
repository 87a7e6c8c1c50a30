package trace.atomic

import java.util.concurrent.locks.ReentrantLock

object AtomicTraceHooks {

    /**
     * Interceptor notified of atomic operations.
     */
    var interceptor: AtomicTraceListener = DefaultAtomicListener
        private set

    private val lock = ReentrantLock()
}
