/*
 * Shows the about screen, a list of credited libraries where tapping a row opens that library's
 * web page. While its view exists, the fragment registers itself with the activity holder as the
 * about fragment. onDestroyView clears that registration again. After each change it refreshes
 * both the navigation menu and the options menu.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

class AboutFragment : Fragment() {

    /**
     * Wraps a link in an OpenLinkListener bound to this fragment, so each row gets its own
     * listener instance.
     */
    private fun openLinkListener(link: String): View.OnClickListener {
        return OpenLinkListener(this@AboutFragment, link)
    }

    override fun onDestroyView() {
        // Undo what onViewCreated set up so the activity no longer refers to this fragment. Then
        // refresh both menus to match.
        MainActivityHolder.instance?.aboutFragment = null
        MainActivityHolder.instance?.navigationFragment?.updateNavigationMenu()
        activity?.invalidateOptionsMenu()
        super.onDestroyView()
    }

    /**
     * Inflates without attaching, because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.about_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Register as the activity's about screen, then refresh both menus. onDestroyView undoes
        // both steps in the same order.
        MainActivityHolder.instance?.aboutFragment = this
        MainActivityHolder.instance?.navigationFragment?.updateNavigationMenu()
        activity?.invalidateOptionsMenu()

        // Each of these row ids must exist in about_view; otherwise findViewById returns null and
        // the setOnClickListener call throws. requireView is valid here because onViewCreated runs
        // only after the view has been created.
        requireView().findViewById<ConstraintLayout>(ViewIds.libcloudstorage).setOnClickListener(openLinkListener("https://code.videolan.org/videolan/libcloudstorage"))
        requireView().findViewById<ConstraintLayout>(ViewIds.qt).setOnClickListener(openLinkListener("https://www.qt.io"))
        requireView().findViewById<ConstraintLayout>(ViewIds.ffmpeg).setOnClickListener(openLinkListener("https://www.ffmpeg.org/"))
        requireView().findViewById<ConstraintLayout>(ViewIds.mega_sdk).setOnClickListener(openLinkListener("https://github.com/meganz/sdk"))
        requireView().findViewById<ConstraintLayout>(ViewIds.libmicrohttpd).setOnClickListener(openLinkListener("https://www.gnu.org/software/libmicrohttpd"))
        requireView().findViewById<ConstraintLayout>(ViewIds.curl).setOnClickListener(openLinkListener("https://curl.haxx.se"))
        requireView().findViewById<ConstraintLayout>(ViewIds.jsoncpp).setOnClickListener(openLinkListener("https://github.com/open-source-parsers/jsoncpp"))
        requireView().findViewById<ConstraintLayout>(ViewIds.tinyxml2).setOnClickListener(openLinkListener("https://github.com/leethomason/tinyxml2"))
        requireView().findViewById<ConstraintLayout>(ViewIds.cryptopp).setOnClickListener(openLinkListener("https://www.cryptopp.com"))
    }
}
