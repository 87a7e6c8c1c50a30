/*
 * Turns a long press on a provider row into a removal confirmation dialog, passing that provider's
 * type and label. Positions past the list and the provider currently in use are consumed without
 * action.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

internal class ProviderLongClickListener(private val fragment: ProviderListFragment, private val providerList: List<CloudAccessLabel>, private val providerMaps: List<Map<String, String>>) : AdapterView.OnItemLongClickListener {

    override fun onItemLongClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long): Boolean {
        if (i >= providerList.size) {
            return true
        }
        // A row counts as current only when both label and access type match.
        if (providerList[i].label == MainActivityHolder.instance?.currentProvider?.label && providerList[i].access.type == MainActivityHolder.instance?.currentProvider?.type) {
            return true
        }
        val provider = providerMaps[i]
        val bundle = Bundle()
        // Values come from providerMaps at the same index, so both lists must share order; a
        // missing key throws.
        bundle.putString("provider_type", provider["type"]!!)
        bundle.putString("provider_label", provider["label"]!!)
        val fragment = ProviderListFragment.ConfirmRemoveDialog()
        fragment.arguments = bundle
        fragment.show(this.fragment.fragmentManager, null)
        return true
    }
}
