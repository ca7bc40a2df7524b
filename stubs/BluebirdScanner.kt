// Stand-in for the handheld's built-in Bluebird barcode scanner, a device that is not here.
package stubs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BluebirdScanner(context: Context) : BroadcastReceiver() {
    private val action = "kr.co.bluebird.android.bbapi.action.BARCODE_"
    var label: String? = null // in front of the scanner
    private var isOpen = false

    init {
        context.registerReceiver(this, IntentFilter().apply { listOf("OPEN", "SET_TRIGGER", "CLOSE").forEach { addAction(action + it) } })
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
