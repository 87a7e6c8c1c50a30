package io.storage.cloudbrowser

import android.view.View
import androidx.fragment.app.Fragment

/**
 * Fragment.requireView(), which the fragment library this app builds on (androidx 1.0) lacks:
 * the fragment's view, or IllegalStateException when it has none.
 */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
