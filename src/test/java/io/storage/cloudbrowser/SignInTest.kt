/*
 * Signs in from the home screen and checks that accounts sync both ways with the
 * users/uid/providers node of the Firebase database, where uid is the system user name.
 * storedLabels() reads the node once: it adds a value listener, runs the looper and removes the
 * listener again. After each test, sync is enabled again if a user is still signed in, and the
 * stored list is cleared so later tests start empty.
 */
package io.storage.cloudbrowser

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Sign in and out, and the two-way sync with the accounts stored for the user. */
class SignInTest : DrawerTestBase() {
    private val uid = System.getProperty("user.name")
    private fun stored() = FirebaseDatabase.getInstance().getReference("users").child(uid).child("providers")
    private fun storedLabels(): List<String> {
        var labels = listOf<String>()
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) { labels = snapshot.children.map { it.getValue(UserProvider::class.java)!!.label } }
            override fun onCancelled(error: DatabaseError) {}
        }
        stored().addValueEventListener(listener)
        idle()
        stored().removeEventListener(listener)
        return labels
    }
    private fun labels() = activity.accounts.map { it.label }
    private fun home() = texts(activity.findViewById(R.id.main))

    @After
    fun leaveSignedOut() {
        if (FirebaseAuth.getInstance().currentUser != null) activity.enableSync()
        idle()
        stored().setValue(null)
    }

    @Test
    fun signInStoresAccountsAndSignOutRemovesThem() {
        tap("Sign in")
        assertEquals(listOf("Sign out", uid), home())
        addAccount("box", "alice")
        assertEquals(listOf("alice"), storedLabels())
        tap("Sign out")
        // Signing out clears the local accounts, and signing in again restores them from the
        // stored list.
        assertEquals(listOf<String>(), labels())
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Sign in"), home())
        tap("Sign in")
        assertEquals(listOf("alice"), labels())
    }

    @Test
    fun storedListChangeAddsAndRemovesAccountsButKeepsTheCurrentOne() {
        tap("Sign in")
        addAccount("box", "alice")
        addAccount("box", "carol")
        // Selecting the first account makes it the current one before the stored list is replaced
        // with a single different account.
        clickRow(accountList(), 0)
        stored().setValue(listOf(UserProvider("dropbox", "bob", "bob")))
        idle()
        // The result keeps the current account, adds the stored one and drops the other local
        // account.
        assertEquals(listOf("alice", "bob"), labels())
    }
}
