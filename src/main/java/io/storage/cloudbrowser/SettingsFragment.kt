/*
 * Shows the preferences from R.xml.preferences and keeps the main activity told whether it is on
 * screen. Once its view exists, it registers itself and refreshes the navigation and options
 * menus. When its view is destroyed, it clears that registration and refreshes both menus again
 * before the superclass teardown.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onDestroyView() {
        MainActivityHolder.instance?.setSettingsFragment(null)
        MainActivityHolder.instance?.navigationFragment?.updateNavigationMenu()
        activity?.invalidateOptionsMenu()

        super.onDestroyView()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)
    }

    override fun onPreferenceTreeClick(preference: Preference?): Boolean {
        if (preference?.key == "remove_cache") {
            MainActivityHolder.instance?.clearCache()
            Toast.makeText(context, activity?.resources?.getString(R.string.cache_removed), Toast.LENGTH_SHORT).show()
            // Returning true marks the click handled, so the default preference handling is
            // skipped.
            return true
        }

        return super.onPreferenceTreeClick(preference)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MainActivityHolder.instance?.setSettingsFragment(this)
        MainActivityHolder.instance?.navigationFragment?.updateNavigationMenu()
        activity?.invalidateOptionsMenu()
    }
}
