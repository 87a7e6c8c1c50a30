/*
 * Wraps a native cloud entry identified by a handle, exposing its name, extension, id, size,
 * timestamp and type through external functions in the companion. Every property is read through
 * the handle on each access rather than cached. Equality and hashing go by id, and the native side
 * is released when the object is finalized.
 */
package org.videolan.cloudstorage

import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CloudItem(val handle: Long) {
  /**
   * Builds an item from a description string by letting the native side parse it into a handle.
   */
  constructor(description: String) : this(Companion.fromString(description))

  val extension: String
    get() = Companion.extension(handle)

  val filename: String
    get() = Companion.filename(handle)

  val id: String
    get() = Companion.id(handle)

  /**
   * Two items are equal when their ids match, even with different handles; hashCode also uses id
   * so the two stay consistent.
   */
  override fun equals(other: Any?): Boolean {
    if (other is CloudItem) {
      return other.id == this.id
    }
    return false
  }

  /**
   * Frees the native handle on garbage collection, so the handle must not be used or shared after
   * this object is gone.
   */
  protected fun finalize() {
    Companion.release(this.handle)
  }

  override fun hashCode(): Int {
    return id.hashCode()
  }

  val size: Long
    get() = Companion.size(handle)

  val timestamp: Long
    get() = Companion.timestamp(handle)

  val formattedTime: String
    get() {
      val timestamp = timestamp

      // A timestamp of -1 yields an empty string instead of a formatted date.
      if (timestamp == -1L) {
        return ""
      }

      // The timestamp is in seconds
      val time = Date()
      // Converts seconds to milliseconds, e.g. 60 becomes 60000.
      time.time = timestamp * 1000
      // Locale.US keeps month abbreviations the same on every device; the time zone is the device
      // default.
      val dateFormat = SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US)
      return dateFormat.format(time)
    }

  val type: Type
    get() = Companion.type(handle)

  override fun toString(): String {
    return Companion.toString(handle)
  }

  @Keep
  enum class Type {
    Video,
    Audio,
    Image,
    Directory,
    Unknown
  }

  /**
   * Each external function takes the item's handle as its address argument.
   */
  companion object Companion {
    @JvmStatic
    @Keep
    private external fun extension(address: Long): String

    @JvmStatic
    @Keep
    private external fun filename(address: Long): String

    @JvmStatic
    @Keep
    private external fun fromString(string: String): Long

    @JvmStatic
    @Keep
    private external fun id(address: Long): String

    @JvmStatic
    @Keep
    private external fun release(address: Long)

    @JvmStatic
    @Keep
    private external fun `size`(address: Long): Long

    @JvmStatic
    @Keep
    private external fun `timestamp`(address: Long): Long

    @JvmStatic
    @Keep
    private external fun toString(address: Long): String

    @JvmStatic
    @Keep
    private external fun type(address: Long): Type
  }
}
