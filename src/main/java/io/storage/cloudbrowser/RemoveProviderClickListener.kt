/*
 * Dialog handler that removes the account with the given provider type and label through the main
 * activity.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface

internal class RemoveProviderClickListener(private val provider: String, private val label: String) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        MainActivityHolder.instance?.removeAccount(provider, label)
    }
}
