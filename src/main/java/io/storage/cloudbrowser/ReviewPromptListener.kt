/*
 * Logs each review-prompt button press as a ReviewPrompt analytics event: the positive, negative
 * and neutral buttons become Accepted, Rejected and RemindLater, and any other result logs
 * Unknown.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface
import hotchemi.android.rate.OnClickButtonListener

class ReviewPromptListener(private val activity: MainActivity) : OnClickButtonListener {

    override fun onClickButton(result: Int) {
        activity.logAnalyticsEvent("ReviewPrompt", listOf("action" to when(result) {
            DialogInterface.BUTTON_POSITIVE -> "Accepted"
            DialogInterface.BUTTON_NEGATIVE -> "Rejected"
            DialogInterface.BUTTON_NEUTRAL -> "RemindLater"
            else -> "Unknown"
        }))
    }
}
