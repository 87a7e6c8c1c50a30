/*
 * Public top-level Range with start 0 and size -1.
 */
package org.videolan.cloudstorage

val EMPTY = Range(0, -1)
