/*
 * Reloads the fragment's directory on a swipe down by calling loadDirectory in a coroutine on the
 * main activity.
 */
package io.storage.cloudbrowser

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.launch

internal class ItemListRefreshListener(private val fragment: ItemListFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        MainActivityHolder.instance?.launch {
            fragment.itemAdapter?.loadDirectory()
        }
    }
}
