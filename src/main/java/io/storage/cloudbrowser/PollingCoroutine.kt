/*
 * Calls processEvents on the cloud factory about once a second while the activity is alive.
 */
package io.storage.cloudbrowser

import kotlinx.coroutines.delay

internal suspend fun pollCloudFactory(activity: MainActivity) {
    while (MainActivity.isAlive(activity)) {
        delay(1000)
        activity.cloudFactory?.processEvents()
    }
}
