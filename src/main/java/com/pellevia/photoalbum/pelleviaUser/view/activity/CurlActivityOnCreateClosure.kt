/*
 * Shared click listener that only writes a debug log entry; the clicked view is unused.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.view.View
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

object CurlActivityOnCreateClosure : View.OnClickListener {

    override fun onClick(view: View?) {
        AppUtils.logDebug("Curl", "Curl")
    }
}
