/*
 * Error handler that cancels its CloudTask whenever invoked; the Throwable is never inspected.
 */
package org.videolan.cloudstorage

internal class CancelTaskOnErrorB(private val task: CloudTask) : (Throwable) -> Unit {
  override fun invoke(error: Throwable) = task.cancel()
}
