package io.storage.cloudbrowser

import d.a.a.h

class ReviewPromptListener(private val activity: MainActivity) : h {

    override fun a(result: Int) {
        activity.logAnalyticsEvent("ReviewPrompt", listOf("action" to when(result) {
            -1 -> "Accepted"
            -2 -> "Rejected"
            -3 -> "RemindLater"
            else -> "Unknown"
        }))
    }
}
