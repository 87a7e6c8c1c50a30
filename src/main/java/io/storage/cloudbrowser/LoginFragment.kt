/*
 * Shows the sign-in screen and keeps its button label and user name in step with the current
 * Firebase user. When its view is created, it registers itself with the held main activity,
 * refreshes the navigation menu, attaches the click listener and updates the login state. When its
 * view is destroyed, it unregisters and refreshes both menus again. The activity therefore only
 * holds this fragment while its view exists.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth

class LoginFragment : Fragment()
{
	override fun onDestroyView()
	{
		(MainActivityHolder.instance)?.setLoginFragment(null)
		(MainActivityHolder.instance)?.navigationFragment?.updateNavigationMenu()
		activity?.invalidateOptionsMenu()
		super.onDestroyView()
	}

	override fun onCreateView(inflater: LayoutInflater,
	                          container: ViewGroup?,
	                          savedInstanceState: Bundle?): View?
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.init_view, container, false)
	}

	/**
	 * requireView throws when no view exists, so this may only be called between onViewCreated and
	 * onDestroyView; it reads the Firebase user afresh on each call.
	 */
	fun updateLoginState()
	{
		val firebaseUser = FirebaseAuth.getInstance().currentUser

		val loginButton = requireView().findViewById<Button>(ViewIds.sign_in)
		loginButton.text = if (firebaseUser == null) {
			getText(R.string.login)
		}
		else {
			getText(R.string.logout)
		}

		val userName = requireView().findViewById<TextView>(ViewIds.user_name)
		if (firebaseUser == null) {
			userName.visibility = View.INVISIBLE
		}
		else {
			userName.visibility = View.VISIBLE
			userName.text = firebaseUser.displayName
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		(MainActivityHolder.instance)?.setLoginFragment(this)
		(MainActivityHolder.instance)?.navigationFragment?.updateNavigationMenu()
		requireView().findViewById<Button>(ViewIds.sign_in).setOnClickListener(LoginClickListener)
		updateLoginState()
	}
}
