/*
 * Appending an empty string leaves the builder unchanged, so each call's only effect is one debug
 * log entry.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils

internal object RejectedAlbumFragmentSampleClosure : (StringBuilder) -> Unit {

    override fun invoke(receiver: StringBuilder) {
        receiver.append("")
        AppUtils.instance.logDebug("dfg", "dfg")
    }
}
