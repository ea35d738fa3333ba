/*
 * Stateless click listener that only writes a debug log entry whose tag and message are both
 * "Curl".
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

internal object GalleryCurlActivityOnCreateClosure3 : View.OnClickListener {
    override fun onClick(v: View?) {
        AppUtils.instance.logDebug("Curl", "Curl")

    }

}
