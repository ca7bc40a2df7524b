/*
 * Displays the scanner_value string extra from its starting intent in the tv_scanner_value text
 * view.
 */
package com.garriza.fsinventorystock

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.garriza.fsinventorystock.base.BaseActivity

class ReviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        // An absent extra yields null, which a TextView shows as empty text.
        findViewById<TextView>(R.id.tv_scanner_value).text = intent.getStringExtra("scanner_value")
    }

    override fun onClick(view: View) {

    }
}
