/*
 * Starts an ACTION_VIEW intent for a fixed link through the given fragment, which must be attached
 * at click time.
 */
package io.storage.cloudbrowser

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Opens its link in a browser.
 */
class OpenLinkListener(private val fragment: Fragment, private val link: String) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }
}
