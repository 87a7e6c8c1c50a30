/*
 * Wraps a native factory. The constructor registers the listener, the methods read provider types,
 * names and authorize URLs, and createAccess turns a type and token into a new CloudAccess.
 * Authorization results and created or removed accounts reach the listener only through repeated
 * processEvents calls.
 */
package org.videolan.cloudstorage

import androidx.annotation.Keep

/**
 * Wraps a native factory that knows the provider types, authorizes new accounts and reports them
 * to the listener. Events wait until processEvents is called and then run on the caller's thread.
 */
class CloudFactory(listener: Listener) {
  /**
   * Created once per instance and released in finalize.
   */
  private val handle = Companion.create(listener)

  interface Listener {
    fun onCloudAuthenticationCodeExchangeFailed(provider: String, exception: CloudException)
    fun onCloudAuthenticationCodeReceived(provider: String, code: String)
    fun onCloudCreated(provider: CloudAccess)
    fun onCloudRemoved(provider: CloudAccess)
  }

  /**
   * Copies the native array into a new list on every read.
   */
  val availableProviders: List<String>
    get() = Companion.availableProviders(handle).asList()

  fun getProviderName(type: String): String = Companion.getProviderName(handle, type)

  fun getAuthorizeUrl(type: String): String = Companion.getAuthorizeUrl(handle, type)

  fun processEvents() = Companion.processEvents(handle)

  /**
   * Each call creates a new native access with its own handle, even for a type and token seen
   * before.
   */
  fun createAccess(type: String, token: String) = CloudAccess(Companion.createAccess(handle, type, token))

  protected fun finalize() {
    Companion.release(this.handle)
  }

  companion object Companion {
    @JvmStatic
    @Keep
    private external fun create(listener: Listener): Long

    @JvmStatic
    @Keep
    private external fun availableProviders(address: Long): Array<String>

    @JvmStatic
    @Keep
    private external fun getProviderName(address: Long, type: String): String

    @JvmStatic
    @Keep
    private external fun getAuthorizeUrl(address: Long, type: String): String

    @JvmStatic
    @Keep
    private external fun processEvents(address: Long)

    @JvmStatic
    @Keep
    private external fun createAccess(address: Long, type: String, token: String): Long

    @JvmStatic
    @Keep
    private external fun release(address: Long)
  }
}
