/*
 * Supplies the icon for each provider row: the "add" row gets a fixed add drawable, and every
 * other row gets its provider type's icon.
 */
package io.storage.cloudbrowser

import android.view.View
import android.widget.ImageView
import android.widget.SimpleAdapter

internal object ProviderViewBinder : SimpleAdapter.ViewBinder {
    override fun setViewValue(view: View, data: Any?, stringRepresentation: String?): Boolean {
        if (view.id == R.id.provider_type_image) {
            if (stringRepresentation != "add") {
                (view as ImageView).setImageResource(MainActivity.getProviderIcon(stringRepresentation!!))
            } else {
                (view as ImageView).setImageResource(R.drawable.ic_add_black_24dp)
            }
            return true
        }
        // False lets SimpleAdapter bind the other views itself.
        return false
    }
}
