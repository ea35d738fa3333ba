package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard of an activity.
 */
object KeyboardUtils {

    /** Callers reach this object as `KeyboardUtils.instance`, `.helper` or `.keyboardHelper`. */
    @JvmField val instance = this
    @JvmField val helper = this
    @JvmField val keyboardHelper = this

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is still a window token to close the keyboard from.
        val view = activity.currentFocus ?: View(activity)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
