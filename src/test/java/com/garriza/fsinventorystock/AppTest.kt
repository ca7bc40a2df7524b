/*
 * Robolectric tests drive the splash, scan and review activities, advancing the main looper's
 * clock by hand while a BluebirdScanner receiver answers the scan screen's broadcasts. JUnit makes
 * a new instance per test, so receiver, controller and screen are fresh each time. Taps reach
 * screen, the same activity that scan pauses, resumes and destroys.
 */
package com.garriza.fsinventorystock

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.BluebirdScanner
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    private val device = BluebirdScanner(app)
    /**
     * Built but not created; the first use of screen runs setup, so a test that never taps leaves
     * it unstarted.
     */
    private val scan = buildActivity(SingleMultipleScanActivity::class.java)
    private val screen by lazy { scan.setup().get() }

    @Test
    fun splashOpensScanScreenAfterThreeSeconds() {
        val splash = buildActivity(SplashActivity::class.java).create().get()
        pass(2999)
        assertNull(started())
        pass(1)
        // started() joins the short class name and the scanner_value extra, so null here means the
        // splash passed none.
        assertEquals(".SingleMultipleScanActivity null", started())
        assertTrue(splash.isFinishing)
    }

    @Test
    fun scanOpensTriggersAndReviewsTheBarcodeInScanMode() {
        device.label = "4006381333931"
        tap(R.id.btn_scan)
        tap(R.id.tv_add)
        // At 1000 ms the screen must still be in scan mode even though tv_add was tapped, and the
        // label must arrive by 1200 ms.
        pass(1000)
        assertNull(screen.intent.action)
        assertEquals("SCAN", text(R.id.btn_scan))
        pass(200)
        assertEquals("4006381333931", text(R.id.ed_scan_data))
        assertEquals(".ReviewActivity 4006381333931", started())
    }

    @Test
    fun addTabSubmitsTrimmedSkuAndScanTabGoesBack() {
        val field = screen.findViewById<TextView>(R.id.ed_scan_data)
        tap(R.id.tv_add)
        assertEquals("true Add Sku... SUBMIT", "${field.isEnabled} ${text(R.id.txt_pls)} ${text(R.id.btn_scan)}")
        field.text = "  SKU-1  "
        tap(R.id.btn_scan)
        assertEquals(".ReviewActivity SKU-1", started())
        tap(R.id.tv_scan)
        // The field is empty, which leaves two spaces between false and the hint.
        assertEquals("false  Please begin scanning... SCAN", "${field.isEnabled} ${field.text} ${text(R.id.txt_pls)} ${text(R.id.btn_scan)}")
    }

    @Test
    fun reviewShowsItsValue() {
        val intent = Intent(app, ReviewActivity::class.java).putExtra("scanner_value", "SKU-2")
        assertEquals("SKU-2", buildActivity(ReviewActivity::class.java, intent).setup().get().findViewById<TextView>(R.id.tv_scanner_value).text)
    }

    @Test
    fun leavingIgnoresBarcodesWhilePausedAndClosesOnlyAnOpenedScanner() {
        val sent = shadowOf(app).broadcastIntents
        // A screen that is set up and destroyed without a scan must send no broadcast at all.
        buildActivity(SingleMultipleScanActivity::class.java).setup().destroy()
        assertTrue(sent.isEmpty())
        device.label = "B-2"
        tap(R.id.btn_scan)
        scan.pause()
        pass(1500)
        assertNull(started())
        scan.resume()
        tap(R.id.btn_scan)
        pass(1500)
        assertEquals(".ReviewActivity B-2", started())
        scan.destroy()
        // EXTRA_HANDLE is 2 because the receiver adds one per OPEN, so two opens were answered
        // before this close.
        assertEquals("#Intent;action=kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE;i.EXTRA_INT_DATA3=200;i.EXTRA_HANDLE=2;end", sent.last().toUri(0))
    }

    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Robolectric removes each started intent from its queue as it is read, so each call sees the
     * next one or null.
     */
    private fun started() = shadowOf(app).nextStartedActivity?.run { component!!.shortClassName + " " + getStringExtra("scanner_value") }

    private fun tap(id: Int) = screen.findViewById<TextView>(id).performClick()

    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
}
