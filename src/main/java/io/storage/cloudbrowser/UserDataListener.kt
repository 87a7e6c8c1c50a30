/*
 * Reconciles the activity's accounts with the provider entries in the database snapshot, with the
 * signing-in flag set throughout. Local accounts absent remotely are removed, and then every
 * remote provider is added.
 */
package io.storage.cloudbrowser

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class UserDataListener(private val activity: MainActivity) : ValueEventListener {

    override fun onDataChange(data: DataSnapshot) {
        MainActivity.setSigningIn(activity, true)
        val remoteProviders = data.children.map { it.getValue(UserProvider::class.java)!! }.toSet()
        // A copy is iterated so the loop is unaffected if removeAccount changes accounts.
        val localProviders = activity.accounts.toList()
        for (account in localProviders) {
            // An account is kept if its type, label and token match a remote entry, or if its type
            // and label match the current provider. For example, an account whose token differs
            // from the remote one is removed here and then re-added below with the remote token.
            if (!(remoteProviders.contains(UserProvider(
                        account.access.type,
                        account.label,
                        account.access.token
                    )) || account.access.type == activity.currentProvider?.type && account.label == activity.currentProvider?.label))
                activity.removeAccount(account.access.type, account.label)
        }
        for (provider in remoteProviders) {
            activity.addAccount(provider.type, provider.label, provider.token)
        }
        MainActivity.setSigningIn(activity, false)
    }

    override fun onCancelled(databaseException: DatabaseError) {}
}
