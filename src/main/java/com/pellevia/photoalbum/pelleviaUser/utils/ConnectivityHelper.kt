/*
 * Reports whether the device has an active or connecting network, read freshly from
 * ConnectivityManager on each call.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.net.ConnectivityManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest

object ConnectivityHelper {

    /** Callers reach this object as `ConnectivityHelper.instance`. */
    @JvmField val instance = this

    private var connectionErrorHandler: ApiRequest? = null

    fun isOnline(context: Context): Boolean {
        var isConnected = false
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            if (netInfo != null && netInfo.isConnectedOrConnecting) {
                isConnected = true
            } else {
                // When offline, the stored ApiRequest is asked to show its offline message, if one
                // has been set.
                connectionErrorHandler?.showOfflineMessage()
            }

        } catch (e: Exception) {
            // Any exception is printed, and the method then returns false.
            e.printStackTrace()
        }

        return isConnected
    }
}
