// Stand-in for MoPub native ads (ad service): the adapter shows the wrapped adapter's rows at their own positions
// and never places an ad, so renderers, view binders and request parameters carry nothing.
package com.mopub.nativeads

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.EnumSet

class MoPubRecyclerAdapter(activity: Activity, adapter: RecyclerView.Adapter<*>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @Suppress("UNCHECKED_CAST")
    private val wrapped = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>

    // Forwards the wrapped adapter's change notifications; positions are the same as there are no ads.
    private val observer = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = notifyItemRangeChanged(positionStart, itemCount, payload)
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyItemMoved(fromPosition, toPosition)
    }

    init {
        wrapped.registerAdapterDataObserver(observer)
    }

    override fun getItemCount() = wrapped.itemCount
    override fun getItemViewType(position: Int) = wrapped.getItemViewType(position)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = wrapped.onCreateViewHolder(parent, viewType)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = wrapped.onBindViewHolder(holder, position)

    fun registerAdRenderer(renderer: Any) {}
    /**
     * Fetches nothing, whereas MoPub's loadAds requests ads for the unit and inserts them among
     * the rows.
     */
    fun loadAds(adUnitId: String, params: RequestParameters) {}
    fun clearAds() {}
    fun destroy() = wrapped.unregisterAdapterDataObserver(observer)
    /**
     * Returns the position unchanged, whereas MoPub's adapter shifts it past any ads placed before
     * it.
     */
    fun getAdjustedPosition(originalPosition: Int) = originalPosition
}

class ViewBinder private constructor() {
    class Builder(layoutId: Int) {
        fun iconImageId(id: Int) = this
        fun callToActionId(id: Int) = this
        fun titleId(id: Int) = this
        fun privacyInformationIconImageId(id: Int) = this
        fun build() = ViewBinder()
    }
}

class MoPubStaticNativeAdRenderer(viewBinder: ViewBinder)

class FacebookAdRenderer(viewBinder: FacebookViewBinder) {
    class FacebookViewBinder private constructor() {
        class Builder(layoutId: Int) {
            fun adIconViewId(id: Int) = this
            fun adChoicesRelativeLayoutId(id: Int) = this
            fun advertiserNameId(id: Int) = this
            fun callToActionId(id: Int) = this
            fun build() = FacebookViewBinder()
        }
    }
}

class RequestParameters private constructor() {
    enum class NativeAdAsset { ICON_IMAGE, CALL_TO_ACTION_TEXT, TITLE }

    class Builder {
        fun desiredAssets(assets: EnumSet<NativeAdAsset>) = this
        fun build() = RequestParameters()
    }
}
