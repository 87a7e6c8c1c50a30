package io.storage.cloudbrowser

/**
 * Holder to store the current [MainActivity] for access by other app components.
 */
object MainActivityHolder {
    var instance: MainActivity? = null
}
