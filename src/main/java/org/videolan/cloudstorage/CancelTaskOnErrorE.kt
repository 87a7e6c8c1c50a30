/*
 * Error callback that cancels its CloudTask whatever the Throwable passed in is.
 */
package org.videolan.cloudstorage

internal class CancelTaskOnErrorE(private val task: CloudTask) : (Throwable) -> Unit {
  override fun invoke(error: Throwable) = task.cancel()
}
