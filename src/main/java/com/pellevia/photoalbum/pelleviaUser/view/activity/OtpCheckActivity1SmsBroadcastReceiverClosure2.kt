/*
 * Singleton factory that returns a newly created SMS broadcast receiver on every call.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.MySMSBroadcastReceiver

object OtpCheckActivity1SmsBroadcastReceiverClosure2 : () -> MySMSBroadcastReceiver {
    override fun invoke(): MySMSBroadcastReceiver {
        return MySMSBroadcastReceiver()
    }

}
