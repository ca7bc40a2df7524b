/*
 * Shows the splash layout, then after 3000 ms on the main looper starts SingleMultipleScanActivity
 * and finishes itself, so pressing back from the scan screen does not return here.
 */
package com.garriza.fsinventorystock

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import com.garriza.fsinventorystock.base.BaseActivity

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, SingleMultipleScanActivity::class.java)
            startActivity(intent)
            finish()
        }, 3000)
    }

    override fun onClick(view: View) {

    }
}
