/*
 * Binds provider rows: for the image view it sets the icon that MainActivity.getProviderIcon
 * returns for the type key, and returning false lets SimpleAdapter bind other views itself.
 */
package io.storage.cloudbrowser

import android.view.View
import android.widget.ImageView
import android.widget.SimpleAdapter

internal object ProviderTypeViewBinder : SimpleAdapter.ViewBinder
{
	override fun setViewValue(view: View, data: Any?, textRepresentation: String): Boolean
	{
		if (view.id == R.id.provider_type_image) {
			val imageView = (view as ImageView)
			val resId = MainActivity.getProviderIcon(textRepresentation)
			imageView.setImageResource(resId)
			return true
		}
		return false
	}
}
