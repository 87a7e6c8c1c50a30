/*
 * Uses the DrawerTestBase helpers to open drawer screens and tap rows. The tests check cache
 * removal from Settings, the link each About row opens, the premium purchase path and the event
 * each review-prompt button logs.
 */
package io.storage.cloudbrowser

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.widget.ListView
import com.android.billingclient.api.BillingClient
import hotchemi.android.rate.AppRate
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings, About, premium purchase and the review prompt. */
class ServicesTest : DrawerTestBase() {
    private fun lastEvent() = ShadowLog.getLogsForTag("Analytics").last().msg

    @Test
    fun removeCacheEmptiesTheCacheDir() {
        File(activity.cacheDir, "thumbs/a.png").apply { parentFile!!.mkdirs(); writeText("x") }
        menu("Settings")
        tap("Remove cache")
        assertEquals(0, activity.cacheDir.list()!!.size)
        assertEquals("Cache removed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutRowsOpenTheirLinks() {
        menu("About")
        val links = listOf("https://code.videolan.org/videolan/libcloudstorage", "https://www.qt.io", "https://www.ffmpeg.org/",
            "https://github.com/meganz/sdk", "https://www.gnu.org/software/libmicrohttpd", "https://curl.haxx.se",
            "https://github.com/open-source-parsers/jsoncpp", "https://github.com/leethomason/tinyxml2", "https://www.cryptopp.com")
        // The About screen shows one visible text per row. Rows and expected links are paired by
        // position, so their order matters.
        val rows = texts(screen()!!.requireView())
        assertEquals(links.size, rows.size)
        for ((row, link) in rows.zip(links)) {
            tap(row)
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to link, intent.action to intent.dataString)
        }
    }

    @Test
    fun purchaseFlowLeavesUserUnpaidUntilPremiumIsOwned() {
        menu("Get premium")
        assertFalse(activity.isPremium)
        assertTrue(navMenu().findItem(R.id.get_premium).isVisible)
        try {
            // Registers an owned premium purchase with the test billing client; the finally clears
            // it so other tests start unpaid.
            BillingClient.addOwnedPurchaseForTest("premium")
            // Reconnecting with BillingSetupListener lets the app see the owned purchase, which
            // turns premium on and hides the premium menu item.
            activity.billingClient!!.startConnection(BillingSetupListener(activity))
            idle()
            assertTrue(activity.isPremium)
            assertFalse(navMenu().findItem(R.id.get_premium).isVisible)
            clickRow(accountList(), 0)
            // As premium, picking the third provider type in the add-account list opens that
            // type's authorize URL.
            clickRow(activity.findViewById<ListView>(ViewIds.provider_type_list), 2)
            assertEquals(activity.cloudFactory!!.getAuthorizeUrl("mega"), shadowOf(activity).nextStartedActivity.dataString)
        } finally {
            BillingClient.clearOwnedPurchasesForTest()
        }
    }

    @Test
    fun rateDialogButtonsAreLogged() {
        for ((button, action) in listOf(BUTTON_POSITIVE to "Accepted", BUTTON_NEGATIVE to "Rejected", BUTTON_NEUTRAL to "RemindLater")) {
            System.gc()
            AppRate.with(activity).showRateDialog(activity)
            idle()
            // Each button of the rate dialog must log a ReviewPrompt event with its own action
            // name.
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            idle()
            assertEquals("ReviewPrompt {action=$action}", lastEvent())
        }
    }
}
