/*
 * Value type holding a start and a size, with a companion object that extensions can attach to.
 */
package org.videolan.cloudstorage

data class Range(val start: Long, val size: Long) {
  companion object
}
