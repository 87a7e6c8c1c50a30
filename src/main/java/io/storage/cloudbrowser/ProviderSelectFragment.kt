/*
 * Lists the provider types offered by the main activity's cloud factory and hands taps to
 * ProviderTypeClickListener. The list is filled in onViewCreated before the fragment registers
 * itself with the activity. The fragment is unregistered in onDestroyView, and both steps refresh
 * the options menu. The nested dialog shows a premium-required message, and the companion holds a
 * fixed list of provider type keys.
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

class ProviderSelectFragment : Fragment()
{
	private fun populateProviders()
	{
		// With no activity or factory held, the list stays empty and no click listener is
		// attached.
		val cloudFactory = (MainActivityHolder.instance)?.cloudFactory
		if (cloudFactory != null) {
			val providers = ArrayList<Map<String, String>>()
			for (type in cloudFactory.availableProviders) {
				// Each row maps "type" to the provider key and "name" to its display name; this
				// same list is later handed to the click listener.
				providers.add(mapOf(Pair("type", type), Pair("name", cloudFactory.getProviderName(type))))
			}

			// The name fills the text view and the type key fills the image view, which
			// ProviderTypeViewBinder turns into an icon.
			val adapter = SimpleAdapter(context, providers, R.layout.provider_type_entry, arrayOf("name", "type"), intArrayOf(R.id.provider_type_name, R.id.provider_type_image))
			adapter.viewBinder = ProviderTypeViewBinder

			val listView = requireView().findViewById<ListView>(ViewIds.provider_type_list)
			listView.adapter = adapter
			listView.onItemClickListener = ProviderTypeClickListener(this, providers, cloudFactory)
		}
	}

	override fun onDestroyView()
	{
		(MainActivityHolder.instance)?.setProviderSelectFragment(null)
		activity?.invalidateOptionsMenu()
		super.onDestroyView()
	}

	override fun onCreateView(inflater: LayoutInflater,
	                          container: ViewGroup?,
	                          savedInstanceState: Bundle?): View
	{
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.select_provider, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)
		populateProviders()
		(MainActivityHolder.instance)?.setProviderSelectFragment(this)
		activity?.invalidateOptionsMenu()
	}

	class PremiumRequiredDialog : DialogFragment()
	{
		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
		{
			val builder = AlertDialog.Builder(activity!!)
			builder.setNegativeButton(R.string.ok, PremiumOkListener)
			builder.setTitle(R.string.premium_required)
			builder.setMessage(R.string.premium_message)

			return builder.create()
		}
	}

	companion object
	{
		val premiumTypes = arrayListOf(
			"4shared",
			"amazons3",
			"hubic",
			"webdav",
			"pcloud",
			"mega"
		)
	}
}
