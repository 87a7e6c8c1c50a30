package org.videolan.cloudstorage

/**
 * The error a cloud call reports: an HTTP-like code (404 missing, 409 exists, 400 bad argument,
 * 500 other) and a message.
 */
class CloudException(val code: Int, message: String) : Exception(message)
