/*
 * Makes each subclass an Activity that must itself implement onClick for views.
 */
package com.garriza.fsinventorystock.base

import android.app.Activity
import android.view.View

abstract class BaseActivity : Activity(), View.OnClickListener
