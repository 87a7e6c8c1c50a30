/*
 * Commits pending fragment changes through MainActivity once the drawer has fully closed; sliding,
 * opening and state changes do nothing.
 */
package io.storage.cloudbrowser

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class DrawerStateListener(private val activity: MainActivity) : DrawerLayout.DrawerListener {
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerClosed(drawerView: View) {
        MainActivity.commitFragments(activity)
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerStateChanged(newState: Int) {

    }
}
