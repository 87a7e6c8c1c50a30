package org.videolan.cloudstorage

/**
 * One page of a directory listing. An empty nextToken marks the last page.
 */
class PageData(val items: List<CloudItem>, val nextToken: String)
