// Stand-in for the handheld's built-in Bluebird barcode scanner, a device that is not here.
package stubs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class BluebirdScanner(context: Context) : BroadcastReceiver() {
    private val action = "kr.co.bluebird.android.bbapi.action.BARCODE_"
    var label: String? = null
    private var handle = 0

    init {
        context.registerReceiver(this, IntentFilter().apply { listOf("OPEN", "SET_TRIGGER", "CLOSE").forEach { addAction(action + it) } })
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            action + "OPEN" -> {
                handle++
                context.sendBroadcast(Intent(intent).setAction(action + "CALLBACK_REQUEST_SUCCESS").putExtra("EXTRA_HANDLE", handle))
            }
            action + "CLOSE" -> handle = 0
            else -> if (handle > 0 && intent.getIntExtra("EXTRA_HANDLE", 0) == handle && intent.getIntExtra("EXTRA_INT_DATA2", 0) == 1) label?.let {
                context.sendBroadcast(Intent(action + "CALLBACK_DECODING_DATA").putExtra("EXTRA_BARCODE_DECODING_DATA", it.toByteArray()))
            }
        }
    }
}
