/*
 * Routes a tap on the sign-in button to the held main activity: sign-in when no Firebase user is
 * signed in, enableSync otherwise.
 */
package io.storage.cloudbrowser

import android.view.View
import com.google.firebase.auth.FirebaseAuth

internal object LoginClickListener : View.OnClickListener
{
	override fun onClick(v: View)
	{
		val firebaseUser = FirebaseAuth.getInstance().currentUser
		if (firebaseUser == null) {
			MainActivityHolder.instance?.signIn()
		}
		else {
			MainActivityHolder.instance?.enableSync()
		}
	}
}
