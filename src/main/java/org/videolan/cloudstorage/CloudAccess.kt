/*
 * Turns the native account's callback calls into suspend functions. Each method hands native code
 * a listener that resumes the waiting coroutine and wraps the returned native task handle in
 * CloudTask. It then hooks cancellation to that task, and the result, which arrives as Any, is
 * cast to the method's return type. Properties such as type, token and root read the native object
 * on every access. Each companion native function takes this instance's handle as its first
 * argument.
 */
package org.videolan.cloudstorage

import androidx.annotation.Keep
import java.io.OutputStream
import java.io.RandomAccessFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Wraps a native handle to one account. Each call starts a native task that answers its listener
 * once; cancelling the calling coroutine cancels that task.
 */
class CloudAccess(val handle: Long) {
  /**
   * Read from native code on each access; nothing is cached.
   */
  val type: String
    get() = Companion.type(handle)

  val token: String
    get() = Companion.token(handle)

  /**
   * Each read wraps a new native root handle in a new CloudItem.
   */
  val root: CloudItem
    get() = CloudItem(Companion.root(handle))

  /**
   * The continuation is typed Any so one listener type serves every call; a response of another
   * type makes the cast throw ClassCastException.
   */
  suspend fun generalData(): GeneralData = suspendCancellableCoroutine<Any> { c ->
    val task = CloudTask(Companion.generalData(handle, ContinuationListener(c)))
    // Cancellation can arrive without a cause, so a fresh CancellationException is passed in that
    // case.
    c.invokeOnCancellation { CancelTaskOnErrorA(task)(it ?: CancellationException()) }
  } as GeneralData

  suspend fun getItemUrl(item: CloudItem): String = suspendCancellableCoroutine<Any> { c ->
    val task = CloudTask(Companion.getItemUrl(handle, item.handle, ContinuationListener(c)))
    c.invokeOnCancellation { CancelTaskOnErrorB(task)(it ?: CancellationException()) }
  } as String

  /**
   * To page through a directory, pass the nextToken of the previous PageData.
   */
  suspend fun listDirectoryPage(item: CloudItem, token: String): PageData = suspendCancellableCoroutine<Any> { c ->
    val task = CloudTask(Companion.listDirectoryPage(handle, item.handle, token, ContinuationListener(c)))
    c.invokeOnCancellation { CancelTaskOnErrorC(task)(it ?: CancellationException()) }
  } as PageData

  suspend fun createDirectory(parent: CloudItem, name: String): CloudItem = suspendCancellableCoroutine<Any> { c ->
    val task = CloudTask(Companion.createDirectory(handle, parent.handle, name, ContinuationListener(c)))
    c.invokeOnCancellation { CancelTaskOnErrorD(task)(it ?: CancellationException()) }
  } as CloudItem

  /**
   * The response is discarded; the call only waits for success or an error.
   */
  suspend fun deleteItem(item: CloudItem) {
    suspendCancellableCoroutine<Any> { c ->
      val task = CloudTask(Companion.deleteItem(handle, item.handle, ContinuationListener(c)))
      c.invokeOnCancellation { CancelTaskOnErrorE(task)(it ?: CancellationException()) }
    }
  }

  suspend fun moveItem(item: CloudItem, destination: CloudItem): CloudItem = suspendCancellableCoroutine<Any> { c ->
    val task = CloudTask(Companion.moveItem(handle, item.handle, destination.handle, ContinuationListener(c)))
    c.invokeOnCancellation { CancelTaskOnErrorF(task)(it ?: CancellationException()) }
  } as CloudItem

  suspend fun renameItem(item: CloudItem, name: String): CloudItem = suspendCancellableCoroutine<Any> { c ->
    val task = CloudTask(Companion.renameItem(handle, item.handle, name, ContinuationListener(c)))
    c.invokeOnCancellation { CancelTaskOnErrorG(task)(it ?: CancellationException()) }
  } as CloudItem

  /**
   * Writes range (size -1 reads to the end) of the item into stream.
   */
  suspend fun download(item: CloudItem, range: Range, stream: OutputStream, progress: ((Long, Long) -> Unit)?) {
    // ContinuationProgressListener also forwards progress reports to the optional callback.
    suspendCancellableCoroutine<Any> { c ->
      val task = CloudTask(Companion.download(handle, item.handle, range.start, range.size, stream, ContinuationProgressListener(c, progress)))
      c.invokeOnCancellation { CancelTaskOnErrorJ(task)(it ?: CancellationException()) }
    }
  }

  /**
   * Uploads the whole file as parent/filename.
   */
  suspend fun upload(parent: CloudItem, filename: String, file: RandomAccessFile, progress: ((Long, Long) -> Unit)?): CloudItem = suspendCancellableCoroutine<Any> { c ->
    val task = CloudTask(Companion.upload(handle, parent.handle, filename, file, ContinuationProgressListener(c, progress)))
    // Hooked to cancellation like the other calls; the upload's result is the new CloudItem.
    c.invokeOnCancellation { CancelTaskOnErrorK(task)(it ?: CancellationException()) }
  } as CloudItem

  /**
   * Writes the thumbnail into stream and, like deleteItem, returns nothing.
   */
  suspend fun getThumbnail(item: CloudItem, stream: OutputStream) {
    suspendCancellableCoroutine<Any> { c ->
      val task = CloudTask(Companion.getThumbnail(handle, item.handle, stream, ContinuationListener(c)))
      c.invokeOnCancellation { CancelTaskOnErrorL(task)(it ?: CancellationException()) }
    }
  }

  /**
   * Releases the handle on collection, like CloudItem.
   */
  protected fun finalize() {
    Companion.release(this.handle)
  }

  /**
   * The type of onSuccess's response depends on the call: GeneralData, String, PageData or
   * CloudItem, as the methods above cast it.
   */
  interface Listener {
    fun onError(errorCode: Int, description: String)
    fun onSuccess(response: Any)
  }

  /**
   * Adds progress reports for download and upload, each given as a progress value and a total.
   */
  interface ListenerWithProgress : Listener {
    fun onProgressChanged(progress: Long, total: Long)
  }

  companion object Companion {
    @JvmStatic
    @Keep
    private external fun type(address: Long): String

    @JvmStatic
    @Keep
    private external fun token(address: Long): String

    @JvmStatic
    @Keep
    private external fun root(address: Long): Long

    @JvmStatic
    @Keep
    private external fun generalData(address: Long, listener: Listener): Long

    @JvmStatic
    @Keep
    private external fun getItemUrl(address: Long, item: Long, listener: Listener): Long

    @JvmStatic
    @Keep
    private external fun listDirectoryPage(address: Long, item: Long, token: String, listener: Listener): Long

    @JvmStatic
    @Keep
    private external fun createDirectory(address: Long, parent: Long, name: String, listener: Listener): Long

    @JvmStatic
    @Keep
    private external fun deleteItem(address: Long, item: Long, listener: Listener): Long

    @JvmStatic
    @Keep
    private external fun moveItem(address: Long, item: Long, destination: Long, listener: Listener): Long

    @JvmStatic
    @Keep
    private external fun renameItem(address: Long, item: Long, name: String, listener: Listener): Long

    @JvmStatic
    @Keep
    private external fun download(address: Long, item: Long, start: Long, size: Long, stream: OutputStream, listener: ListenerWithProgress): Long

    @JvmStatic
    @Keep
    private external fun upload(address: Long, parent: Long, filename: String, file: RandomAccessFile, listener: ListenerWithProgress): Long

    @JvmStatic
    @Keep
    private external fun getThumbnail(address: Long, item: Long, stream: OutputStream, listener: Listener): Long

    /**
     * Called only from finalize.
     */
    @JvmStatic
    @Keep
    private external fun release(address: Long)
  }
}
