package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.widget.Toast

/**
 * The app's toast messages: alerts and failures stay up long, plain and success messages short.
 */
class CustomToast {

    companion object {

        /** Java callers reach the companion as `CustomToast.instance` or `CustomToast.companion`. */
        @JvmField val instance = this
        @JvmField val companion = this

        fun showAlertToast(context: Context, message: String?) = show(context, message, Toast.LENGTH_LONG)

        fun showPlainShortToast(context: Context, message: String?) = show(context, message, Toast.LENGTH_SHORT)

        fun showSuccessToast(context: Context, message: String?) = show(context, message, Toast.LENGTH_SHORT)

        fun showFailureToast(context: Context, message: String?) = show(context, message, Toast.LENGTH_LONG)

        fun showToast(context: Context, message: String?) = show(context, message, Toast.LENGTH_SHORT)

        private fun show(context: Context, message: String?, duration: Int) {
            Toast.makeText(context, message ?: "", duration).show()
        }
    }
}
