/*
 * Int property delegate that writes each newly assigned value into the host activity's counter
 * text view.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class RejectedAlbumFragmentSpecialInlinedObservableClosure(
    val initialValue: Any?,
    delegateInitialValue: Int,
    val Fragment: RejectedAlbumFragment
) : ObservableProperty<Int>(delegateInitialValue) {

    // Mirrors the new count into the host activity's counter view
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // The starting value is not shown until the first assignment; with no activity or view
        // nothing happens, and 3 becomes "3".
        Fragment.mEditPredesignedAlbumActivity?.countTextView?.let { it.text = "$newValue" }
    }
}
