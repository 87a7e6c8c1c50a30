/*
 * Bridges CloudAccess.ListenerWithProgress to a suspended coroutine, resuming with the response on
 * success or a CloudException on error, and forwarding progress updates to an optional callback in
 * between.
 */
package org.videolan.cloudstorage

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationProgressListener(private val continuation: CancellableContinuation<Any>, private val progressCallback: ((current: Long, total: Long) -> Unit)?) : CloudAccess.ListenerWithProgress {
  override fun onError(errorCode: Int, description: String) {
    continuation.resumeWithException(
      CloudException(errorCode,
        description))
  }

  override fun onProgressChanged(progress: Long, total: Long) {
    // With a null callback, progress updates are simply dropped.
    progressCallback?.invoke(progress, total)
  }

  override fun onSuccess(response: Any) {
    continuation.resume(response)
  }
}
