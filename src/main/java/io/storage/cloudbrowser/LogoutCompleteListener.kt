/*
 * Once the sign-out task completes, removes every account starting from the end of the list. It
 * then refreshes the navigation menu and the login state and shows a logged-out toast.
 */
package io.storage.cloudbrowser

import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class LogoutCompleteListener(private val activity: MainActivity) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        MainActivity.setSigningIn(activity, true)
        // The signing-in flag stays true during removal. The loop ends only when removeAccount has
        // emptied accounts.
        while (activity.accounts.isNotEmpty())
            activity.removeAccount(activity.accounts.last().access.type, activity.accounts.last().label)
        activity.navigationFragment?.updateNavigationMenu()
        MainActivity.setSigningIn(activity, false)
        activity.loginFragment?.updateLoginState()
        Toast.makeText(activity, activity.resources.getString(R.string.logged_out), Toast.LENGTH_SHORT).show()
    }
}
