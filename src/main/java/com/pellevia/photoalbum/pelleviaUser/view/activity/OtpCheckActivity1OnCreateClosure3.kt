/*
 * Failure callback for a Play services task that takes no action on the exception.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.google.android.gms.tasks.OnFailureListener

object OtpCheckActivity1OnCreateClosure3 : OnFailureListener {

    override fun onFailure(exception: Exception) {
        // Failures are ignored.
    }
}
