/*
 * Pairs a cloud item with its provider type and label, and converts that triple to a JSON string
 * and back; parse reads the same three keys that toString writes.
 */
package io.storage.cloudbrowser

import org.json.JSONObject
import org.videolan.cloudstorage.CloudItem

class CloudItemRef(val providerType: String, val providerLabel: String, val item: CloudItem)
{
	override fun equals(other: Any?): Boolean
	{
		return other is CloudItemRef
				&& providerType == other.providerType
				&& providerLabel == other.providerLabel
				&& item == other.item
	}

	override fun hashCode(): Int
	{
		return (providerType + providerLabel + item).hashCode()
	}

	override fun toString(): String
	{
		val jsonObject = JSONObject()
		jsonObject.put("type", providerType)
		jsonObject.put("label", providerLabel)
		jsonObject.put("item", item.toString())
		return jsonObject.toString(0)
	}

	companion object
	{
		fun parse(string: String): CloudItemRef
		{
			val jsonObject = JSONObject(string)
			// getString throws a JSONException when any of the three keys is missing, so parse
			// only accepts strings shaped like toString output.
			return CloudItemRef(jsonObject.getString("type"),
								jsonObject.getString("label"),
								CloudItem(jsonObject.getString("item")))

		}
	}
}
