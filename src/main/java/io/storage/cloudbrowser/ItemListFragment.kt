/*
 * Shows one cloud directory as a list and routes taps. Directories open a new instance of this
 * fragment on the back stack with a longer path, audio and video open a player with a queue split
 * around the tapped item, and other files go to an external viewer. onViewCreated reads the "item"
 * and "path" arguments, selects the provider and builds the file adapter. It wraps that adapter in
 * an ad-inserting adapter that the RecyclerView actually shows, so list positions and adapter
 * indexes can differ. Selection state lives in the provider fragment reached through
 * MainActivityHolder, which this fragment registers with and detaches from when its view is
 * destroyed.
 */
package io.storage.cloudbrowser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.net.Uri
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mopub.nativeads.FacebookAdRenderer
import com.mopub.nativeads.MoPubRecyclerAdapter
import com.mopub.nativeads.MoPubStaticNativeAdRenderer
import com.mopub.nativeads.RequestParameters
import com.mopub.nativeads.ViewBinder
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import org.videolan.cloudstorage.CloudException
import org.videolan.cloudstorage.CloudItem
import kotlinx.coroutines.launch
import java.io.File
import java.net.URLConnection
import java.util.EnumSet

class ItemListFragment : Fragment(), FileListAdapter.FileListListener {

    /**
     * Built only when null, so it survives view recreation while the fragment instance lives; the
     * swipe refresh listener reads it to reload.
     */
    var itemAdapter: FileListAdapter? = null
        private set
    /**
     * Wraps itemAdapter and adds ad rows; destroyed and nulled in onDestroyView so the next
     * onViewCreated builds a fresh one around the existing item adapter.
     */
    private var adAdapter: MoPubRecyclerAdapter? = null
    /**
     * Taken from the "path" argument; child directories get this plus the folder name and "/".
     */
    private var currentPath: String? = null
    /**
     * Pending showProgress calls not yet matched by hideProgress; the bar is visible while this is
     * above zero.
     */
    private var loadingCount: Int = 0

    /**
     * Detaches from the provider fragment before the view goes: its selection is cleared, it stops
     * pointing at this list, and the navigation menu is rebuilt.
     */
    override fun onDestroyView() {
        MainActivityHolder.instance?.providerFragment?.clearSelection()
        MainActivityHolder.instance?.providerFragment?.currentFragment = null
        MainActivityHolder.instance?.navigationFragment?.updateNavigationMenu()
        adAdapter?.destroy()
        adAdapter = null
        super.onDestroyView()
    }

    // Called when the fragment must create and return its layout
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.item_list, container, false)
    }

    /**
     * Non-directories are handled and return true at once, while the URL lookup runs later in a
     * coroutine on the main activity; directories return false so the click is not consumed.
     */
    fun onItemLongClicked(item: CloudItemRef): Boolean {
        if (item.item.type != CloudItem.Type.Directory) {
            MainActivityHolder.instance?.launch {
                try {
                    // The finally block pairs this with hideProgress, including the early
                    // return@launch exits.
                    showProgress()
                    val mainActivity = MainActivityHolder.instance ?: return@launch
                    val cloud = mainActivity.findAccountByLabel(item.providerType, item.providerLabel) ?: return@launch
                    var itemUrl = (cloud.access ?: return@launch).getItemUrl(item.item)
                    var contentUri = Uri.parse(itemUrl)
                    // Local files are swapped for a FileProvider content URI so the read grant
                    // below covers them; other schemes pass through unchanged.
                    if (contentUri.scheme == "file") {
                        val context = context ?: return@launch
                        contentUri = FileProvider.getUriForFile(context, "io.storage.cloudbrowser.provider", File(contentUri.path))
                    }

                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    // An unknown extension makes the guessed type null, leaving the intent without
                    // a type.
                    viewIntent.setDataAndType(contentUri, URLConnection.guessContentTypeFromName(item.item.filename))
                    // Assigning flags replaces them all, so read permission is the only flag set.
                    viewIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    context?.startActivity(viewIntent)
                } catch (e: CloudException) {
                    MainActivityHolder.instance?.reportError("GetItemUrl", item.providerType, item.providerLabel, e.code, e.message!!)
                } catch (e: Exception) {
                    Toast.makeText(context, resources.getString(R.string.open_failed), Toast.LENGTH_LONG).show()
                } finally {
                    hideProgress()
                }
            }
            return true
        }
        return false
    }

    override fun isSelectionMode(): Boolean {
        // No provider fragment, or a locked one, counts as not selecting.
        return MainActivityHolder.instance?.providerFragment?.let { it.selectionMode && !it.isLocked } ?: false
    }

    override fun isItemMarked(item: CloudItemRef): Boolean {
        return itemAdapter?.markedItems?.contains(item) ?: false
    }

    fun clearAds() {
        adAdapter?.clearAds()
    }

    /**
     * Two overlapping loads: show takes 0 to 1 and shows the bar, show takes 1 to 2, hide takes 2
     * to 1 and keeps it, hide takes 1 to 0 and hides it.
     */
    fun hideProgress() {
        loadingCount--
        if (loadingCount == 0) {
            view?.findViewById<MaterialProgressBar>(ViewIds.item_list_progress)?.visibility = View.GONE
        }
    }

    fun showProgress() {
        if (loadingCount == 0) {
            view?.findViewById<MaterialProgressBar>(ViewIds.item_list_progress)?.visibility = View.VISIBLE
        }
        loadingCount++
    }

    override fun onLoadingChanged(loading: Boolean) {
        if (loading) {
            hideProgress()
            // requireView throws without a view, so the progress bar lookup guards it.
            if (view?.findViewById<MaterialProgressBar>(ViewIds.item_list_progress) != null) {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.item_list_container).isRefreshing = false
            }
        } else {
            showProgress()
        }
    }

    override fun onItemsInserted(start: Int, count: Int) {
        //if the first item is inserted, move the list up
        if (start == 0) {
            view?.findViewById<RecyclerView>(ViewIds.item_list)?.scrollToPosition(0)
        }
    }

    override fun onItemClicked(item: CloudItemRef) {
        if (item.item.type == CloudItem.Type.Directory) {
            MainActivityHolder.instance?.providerFragment?.clearSelection()

            val fragmentManager = fragmentManager
            val fragmentTransaction = fragmentManager?.beginTransaction()
            fragmentTransaction?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            val bundle = Bundle()
            // Serialized with toString; the new fragment's onViewCreated turns it back with
            // CloudItemRef.parse.
            bundle.putString("item", item.toString())
            // For example, "/Music/" and a folder "Rock" give "/Music/Rock/".
            bundle.putString("path", this.currentPath + item.item.filename + "/")
            val f = ItemListFragment()
            f.arguments = bundle
            fragmentTransaction?.replace(R.id.item_list_frame, f)
            // Back returns to this list with the reverse slide animations.
            fragmentTransaction?.addToBackStack(null)
            fragmentTransaction?.commit()
        } else if (item.item.type == CloudItem.Type.Audio || item.item.type == CloudItem.Type.Video) {

            val fragmentManager = fragmentManager
            val fragmentTransaction = fragmentManager?.beginTransaction()
            fragmentTransaction?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            val bundle = Bundle()
            val queueBefore = ArrayList<String>()
            val queueAfter = ArrayList<String>()
            // Without an adapter nothing is committed and the begun transaction is dropped.
            val adapter = itemAdapter ?: return

            // Playable items before the clicked one go to queueBefore, the clicked one and later ones to queueAfter
            var found = false
            // Rows are matched by id. For rows A audio, a document, B video and C audio, clicking
            // B gives queueBefore [A] and queueAfter [B, C], and the document is skipped. If no id
            // matches, every playable row lands in queueBefore.
            for (i in 0 until adapter.itemCount) {
                if (adapter.items[i].item.id == item.item.id) {
                    found = true
                }
                val audioItem = adapter.items[i]
                if (audioItem.item.type == CloudItem.Type.Video || audioItem.item.type == CloudItem.Type.Audio) {
                    if (!found) {
                        queueBefore.add(audioItem.toString())
                    } else {
                        queueAfter.add(audioItem.toString())
                    }
                }
            }
            bundle.putStringArrayList("queueBefore", queueBefore)
            bundle.putStringArrayList("queueAfter", queueAfter)
            val mediaPlayerFragment = MediaPlayerFragment()
            mediaPlayerFragment.arguments = bundle
            fragmentTransaction?.replace(R.id.item_list_frame, mediaPlayerFragment)
            fragmentTransaction?.addToBackStack(null)
            fragmentTransaction?.commit()
        } else {
            // Other types open in an external viewer, as a long click does.
            onItemLongClicked(item)
        }
    }

    /**
     * The last row with a matching id wins. The list scrolls to its index shifted past inserted
     * ads; the item adapter is told its own index. Without an ad adapter the position stays -1 and
     * no row is refreshed, but options still are.
     */
    override fun onItemMarked(item: CloudItemRef, status: Boolean) {
        val adapter = this.itemAdapter ?: return
        var position = -1
        var index = -1
        for (i in 0 until adapter.itemCount) {
            if (item.item.id == adapter.items[i].item.id) {
                index = i
                position = adAdapter?.getAdjustedPosition(i) ?: -1
            }
        }
        if (position != -1) {
            if (status) {
                view?.findViewById<RecyclerView>(ViewIds.item_list)?.scrollToPosition(position)
            }
            adapter.notifyItemChanged(index)
        }
        MainActivityHolder.instance?.providerFragment?.refreshOptions()
    }

    /**
     * Without an "item" argument this returns after showing the path, leaving the list with no
     * adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progress = view.findViewById<MaterialProgressBar>(ViewIds.item_list_progress)
        progress.isIndeterminate = true
        progress.isActivated = true
        progress.visibility = View.GONE
        currentPath = arguments?.getString("path")
        view.findViewById<TextView>(ViewIds.item_list_directory).text = currentPath
        val itemString = arguments?.getString("item") ?: return
        val itemRef = CloudItemRef.parse(itemString)
        MainActivityHolder.instance?.applyProvider(UserProvider(itemRef.providerType, itemRef.providerLabel))
        MainActivityHolder.instance?.providerFragment?.currentFragment = this
        MainActivityHolder.instance?.navigationFragment?.updateNavigationMenu()
        view.findViewById<RecyclerView>(ViewIds.item_list).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(ViewIds.item_list).itemAnimator = NoChangeAnimator()

        // Adapters built here are kept; a missing main activity or selection set returns before
        // any adapter is attached.
        if (itemAdapter == null) {
            itemAdapter = FileListAdapter(itemRef, (MainActivityHolder.instance ?: return), (MainActivityHolder.instance?.providerFragment?.selectedItems ?: return), this)
        }
        if (adAdapter == null) {
            adAdapter = MoPubRecyclerAdapter((MainActivityHolder.instance ?: return), (itemAdapter ?: return))
        }

        // Layout ids for ad rows; one renderer is registered per ad format the wrapping adapter
        // may serve.
        val viewBinder = ViewBinder.Builder(R.layout.ad_entry)
            .iconImageId(R.id.image)
            .callToActionId(R.id.content)
            .titleId(R.id.headline)
            .privacyInformationIconImageId(R.id.privacy)
            .build()
        adAdapter?.registerAdRenderer(FacebookAdRenderer(FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.facebook_ad_entry)
            .adIconViewId(R.id.image)
            .adChoicesRelativeLayoutId(R.id.privacy)
            .advertiserNameId(R.id.headline)
            .callToActionId(R.id.content)
            .build()))
        adAdapter?.registerAdRenderer(MoPubStaticNativeAdRenderer(viewBinder))
        // The list shows the ad adapter, so its positions include ad rows, which is why
        // onItemMarked converts indexes.
        view.findViewById<RecyclerView>(ViewIds.item_list).adapter = adAdapter
        view.findViewById<SwipeRefreshLayout>(ViewIds.item_list_container).isRefreshing = false
        view.findViewById<SwipeRefreshLayout>(ViewIds.item_list_container).setOnRefreshListener(ItemListRefreshListener(this))
        // Without a context this returns, skipping ad loading and the fragment stack registration
        // below.
        view.findViewById<SwipeRefreshLayout>(ViewIds.item_list_container).setColorSchemeColors(context?.let { ContextCompat.getColor(it, R.color.colorPrimary) }?: return)

        // A missing main activity makes isPremium null, which is not false, so no ads load then;
        // only non-premium release builds request them.
        if (MainActivityHolder.instance?.isPremium == false && BuildConfig.BUILD_TYPE == "release") {
            adAdapter?.loadAds(resources.getString(R.string.ad_unit_id), RequestParameters.Builder()
                .desiredAssets(EnumSet.of(
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.TITLE))
                .build())
        }
        // Registered only once every step above succeeded.
        MainActivityHolder.instance?.fragmentStack?.add(this)
    }

    // Item animator without change animations
    class NoChangeAnimator : DefaultItemAnimator() {
        init {
            // Turning change animations off makes notifyItemChanged redraw a marked row in place
            // instead of cross-fading.
            supportsChangeAnimations = false
        }
    }

}
