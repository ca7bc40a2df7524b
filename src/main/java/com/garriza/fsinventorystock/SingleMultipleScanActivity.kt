/*
 * Lets the user either fire a hardware barcode scan through broadcast intents or type a SKU by
 * hand, and then opens ReviewActivity with the value under the "scanner_value" extra. The tv_scan
 * and tv_add tabs switch `type` between 0 and 1, and btn_scan acts on that value. mReceiver
 * handles the decoded-data callback: it resets the screen to scan mode and, after 200 ms, fills
 * the field and starts the review. It also stores the handle from an open-success reply, which the
 * later trigger and close broadcasts reuse. The receiver is registered in onCreate and onResume
 * and unregistered in onPause and on destroy, with mIsRegisterReceiver preventing double calls.
 */
package com.garriza.fsinventorystock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.garriza.fsinventorystock.base.BaseActivity
import kotlinx.android.synthetic.main.activity_single_multiple_scan.*

class SingleMultipleScanActivity : BaseActivity() {
    lateinit var ed_scan_data: EditText
    // Selects what btn_scan does: 0 starts a hardware scan and 1 submits the typed text; every
    // decoded barcode resets it to 0.
    var type = 0
    // Set true in onCreate and false only in onDestroy, so it stays true while the activity is
    // paused; it gates the UI updates in the button listener and the receiver.
    internal var isActivityVisible: Boolean = false
    var date = ""
    var name = ""
    var row = ""
    var location = ""
    var gunNumber = ""
    var sku = ""
    var scanner_value = ""
    var scan_activity = ""
    private lateinit var sContext: Context
    /** Bluebird Barcode Handler  */
    private var mBarcodeHandle: Int = 0
    /** Bluebird Barcode Open Status  */
    private var mIsOpened: Boolean = false
    /** Bluebird Barcode Sequence - For Open Command  */
    private var SEQ_BARCODE_OPEN = 100
    /** Bluebird Barcode Sequence - For Close Command  */
    private val SEQ_BARCODE_CLOSE = 200
    /** Bluebird Barcode Sequence - For Trigger Command  */
    private val SEQ_BARCODE_SET_TRIGGER_ON = 400
    // Makes register and unregister idempotent, so the onCreate-then-onResume pair registers once
    // and the onPause-then-destroy pair unregisters once.
    private var mIsRegisterReceiver = false
    private var mCount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_multiple_scan)
        isActivityVisible = true
        ed_scan_data = findViewById(R.id.ed_scan_data)
        initialize()
        registerReceiver()
        sContext = this

        btn_scan.setOnClickListener {
            if (type == 0) {
                scanClick()
            } else {
                if (isActivityVisible) {
                    // The trimmed text is sent even when it is empty.
                    val valueEntered = ed_scan_data.text.toString().trim()
                    val intent = Intent(sContext, ReviewActivity::class.java).putExtra("scanner_value", valueEntered)
                    startActivity(intent)
                }

            }

        }

        tv_scan.setOnClickListener {
            type = 0
            txt_pls.text = "Please begin scanning..."
            scanner_value = ""
            ed_scan_data.setText("")
            // In scan mode the field is not editable, so only decoded data fills it.
            ed_scan_data.isEnabled = false
            btn_scan.text = "SCAN"
            tv_scan.setBackgroundResource(R.drawable.table_header_cell_bg)
            tv_add.setBackgroundResource(R.drawable.table_content_cell_bg)
        }

        tv_add.setOnClickListener {
            type = 1
            txt_pls.text = "Add Sku..."
            ed_scan_data.isEnabled = true
            btn_scan.text = "SUBMIT"
            tv_scan.setBackgroundResource(R.drawable.table_content_cell_bg)
            tv_add.setBackgroundResource(R.drawable.table_header_cell_bg)
        }
    }

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA") {
                try {
                    type = 0
                    scanner_value = ""
                    if (isActivityVisible) {
                        btn_scan.text = "SCAN"
                        findViewById<TextView>(R.id.tv_scan).setBackgroundResource(R.drawable.table_header_cell_bg)
                        findViewById<TextView>(R.id.tv_add).setBackgroundResource(R.drawable.table_content_cell_bg)
                        ed_scan_data.setText("")
                        ed_scan_data.requestFocus()
                    }
                    // The bytes are decoded with the platform default charset; if the extra is
                    // missing, `!!` throws, the catch below swallows it, and no review screen
                    // opens.
                    scanner_value = String(intent.getByteArrayExtra("EXTRA_BARCODE_DECODING_DATA")!!)
                    // Handler() binds to the current thread's looper, which is the main thread
                    // here because onReceive of a context-registered receiver runs there; the
                    // field update and navigation happen 200 ms later.
                    Handler().postDelayed({
                        ed_scan_data.setText(scanner_value)
                        val intent = Intent(sContext, ReviewActivity::class.java).putExtra("scanner_value", scanner_value)
                        startActivity(intent)
                    }, 200)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else if (intent.action == "kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS" && intent.getIntExtra("EXTRA_INT_DATA3", 0) == SEQ_BARCODE_OPEN) {
                mBarcodeHandle = intent.getIntExtra("EXTRA_HANDLE", 0)
            }
        }
    }

    override fun onClick(view: View) {

    }

    // Sends the open request, marks the scanner opened, then one second later reuses the same
    // Intent to send the trigger; the handle is read when the delayed block runs, so it is
    // whatever the open-success callback stored by then, or 0 if none arrived.
    private fun scanClick() {
        mCount = 0
        val intent = Intent()
        intent.action = "kr.co.bluebird.android.bbapi.action.BARCODE_OPEN"
        // On later opens, the previously stored handle is attached.
        if (mIsOpened) {
            intent.putExtra("EXTRA_HANDLE", mBarcodeHandle)
        }
        intent.putExtra("EXTRA_INT_DATA3", SEQ_BARCODE_OPEN)
        sendBroadcast(intent)
        mIsOpened = true
        Handler().postDelayed({
            // Mutating the same Intent overwrites the action and the EXTRA_INT_DATA3 sequence;
            // EXTRA_HANDLE is always set here.
            intent.action = "kr.co.bluebird.android.bbapi.action.BARCODE_SET_TRIGGER"
            intent.putExtra("EXTRA_HANDLE", mBarcodeHandle)
            intent.putExtra("EXTRA_INT_DATA2", 1)
            intent.putExtra("EXTRA_INT_DATA3", SEQ_BARCODE_SET_TRIGGER_ON)
            sendBroadcast(intent)
        }, 1000)

    }

    override fun onResume() {

        // This is a no-op on the first resume because onCreate already registered.
        registerReceiver()
        super.onResume()
    }

    override fun onPause() {
        unregisterReceiver()
        super.onPause()
    }

    private fun initialize() {
        mIsRegisterReceiver = false
    }

    private fun registerReceiver() {
        if (mIsRegisterReceiver) return

        val intentFilter = IntentFilter()
        intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_DECODING_DATA")
        intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_SUCCESS")
        intentFilter.addAction("kr.co.bluebird.android.bbapi.action.BARCODE_CALLBACK_REQUEST_FAILED")
        intentFilter.addAction("kr.co.bluebird.android.action.BARCODE_CALLBACK_GET_STATUS")
        registerReceiver(mReceiver, intentFilter)
        mIsRegisterReceiver = true
    }

    private fun unregisterReceiver() {
        if (!mIsRegisterReceiver) return

        unregisterReceiver(mReceiver)
        mIsRegisterReceiver = false
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()

    }


    // Close is sent only if an open was ever sent, using the last stored handle, and then the
    // receiver is detached.
    private fun destroyEvent() {
        if (mIsOpened) {
            val intent = Intent()
            intent.action = "kr.co.bluebird.android.bbapi.action.BARCODE_CLOSE"
            intent.putExtra("EXTRA_HANDLE", mBarcodeHandle)
            intent.putExtra("EXTRA_INT_DATA3", SEQ_BARCODE_CLOSE)
            sendBroadcast(intent)
        }
        unregisterReceiver()
    }

    override fun onDestroy() {
        destroyEvent()
        isActivityVisible = false
        super.onDestroy()
    }
}
