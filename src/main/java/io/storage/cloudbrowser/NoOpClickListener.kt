/*
 * Shared dialog button handler that does nothing when clicked.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // do nothing
    }
}
