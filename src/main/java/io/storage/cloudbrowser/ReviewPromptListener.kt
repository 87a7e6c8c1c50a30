package io.storage.cloudbrowser

import hotchemi.android.rate.OnClickButtonListener

class ReviewPromptListener(private val activity: MainActivity) : OnClickButtonListener {

    override fun onClickButton(result: Int) {
        activity.logAnalyticsEvent("ReviewPrompt", listOf("action" to when(result) {
            -1 -> "Accepted"
            -2 -> "Rejected"
            -3 -> "RemindLater"
            else -> "Unknown"
        }))
    }
}
