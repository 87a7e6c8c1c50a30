/*
 * Holds a native task handle, letting callers cancel it and releasing the handle when the object
 * is finalized.
 */
package org.videolan.cloudstorage

import androidx.annotation.Keep

internal class CloudTask(private val handle: Long) {
  fun cancel() = Companion.cancel(this.handle)

  /**
   * After finalization the handle is released, so cancel must not run past this point.
   */
  protected fun finalize() {
    Companion.release(this.handle)
  }

  companion object Companion {
    @JvmStatic
    @Keep
    private external fun cancel(address: Long)

    @JvmStatic
    @Keep
    private external fun release(address: Long)
  }
}
