/*
 * Shows the stored accounts as a list, with one row per account and a final row for adding
 * another. Each row is a string map whose keys SimpleAdapter binds to the entry layout's views,
 * while ProviderViewBinder supplies the icon. The same entries list goes to both the tap and
 * long-press listeners, so a list position indexes the right map. The nested dialog asks the user
 * to confirm removing the account named in its arguments, and passes a yes to
 * RemoveProviderClickListener.
 */
package io.storage.cloudbrowser

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.SimpleAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

class ProviderListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_provider_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val instance = MainActivityHolder.instance ?: return
        val entries: MutableList<Map<String, String>> = mutableListOf()
        // A snapshot taken in the same order as the rows built below, and passed to the long-press
        // listener together with entries.
        val accounts = instance.accounts.toList()
        for (account in accounts) {
            val providerType = account.access.type
            // If any provider name is missing, setup stops here and the list gets no adapter or
            // listeners.
            val name = instance.cloudFactory?.getProviderName(providerType) ?: return
            entries.add(mapOf("type" to providerType, "name" to name, "label" to account.label))
        }
        entries.add(mapOf("type" to "add", "text" to resources.getString(R.string.add_account)))
        val adapter = SimpleAdapter(context, entries, R.layout.user_provider_entry, arrayOf("name", "type", "label", "text"), intArrayOf(R.id.provider_type_name, R.id.provider_type_image, R.id.provider_type_label, R.id.provider_type_text))
        adapter.viewBinder = ProviderViewBinder

        val list = view.findViewById<ListView>(R.id.user_provider_list)
        list?.adapter = adapter
        list?.onItemClickListener = ProviderItemClickListener(entries)
        list?.onItemLongClickListener = ProviderLongClickListener(this@ProviderListFragment, accounts, entries)
    }

    class ConfirmRemoveDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Use the Builder class for convenient dialog construction
            val activity = this.activity!!
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            // The caller must set both arguments; a missing one throws here.
            val providerType = arguments?.getString("provider_type")!!
            val providerLabel = arguments?.getString("provider_label")!!

            builder.setPositiveButton(resources.getString(R.string.yes), RemoveProviderClickListener(providerType, providerLabel))
            builder.setNegativeButton(resources.getString(R.string.no), NoOpClickListener)
            builder.setTitle(resources.getString(R.string.remove_provider))

            // Create the AlertDialog object and return it
            return builder.create()
        }
    }
}
