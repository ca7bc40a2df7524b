// Stand-in for the handheld's built-in Bluebird barcode scanner, a device that is not here.
package stubs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BluebirdScanner(context: Context) : BroadcastReceiver() {
    private val action = "kr.co.bluebird.android.bbapi.action.BARCODE_"
    /** The label in front of the scanner, or null. */
    var label: String? = null
    private var isOpen = false

    init {
        val filter = IntentFilter()
        listOf("OPEN", "SET_TRIGGER", "CLOSE").forEach { filter.addAction(action + it) }
        context.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            action + "OPEN" -> isOpen = true
            action + "CLOSE" -> isOpen = false
            else -> if (isOpen && intent.getIntExtra("EXTRA_INT_DATA2", 0) == 1) label?.let {
                context.sendBroadcast(Intent(action + "CALLBACK_DECODING_DATA").putExtra("EXTRA_BARCODE_DECODING_DATA", it.toByteArray()))
            }
        }
    }
}
