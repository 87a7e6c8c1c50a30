/*
 * Bridges CloudAccess.Listener callbacks to a suspended coroutine: success resumes it with the
 * response, and an error resumes it by throwing a CloudException built from the code and
 * description.
 */
package org.videolan.cloudstorage

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ContinuationListener(private val continuation: CancellableContinuation<Any>) : CloudAccess.Listener {
  /**
   * Only one of onError or onSuccess should fire, and only once, since each resumes the
   * continuation.
   */
  override fun onError(errorCode: Int, description: String) {
    continuation.resumeWithException(
        CloudException(errorCode,
                       description))
  }

  override fun onSuccess(response: Any) {
    continuation.resume(response)
  }
}
