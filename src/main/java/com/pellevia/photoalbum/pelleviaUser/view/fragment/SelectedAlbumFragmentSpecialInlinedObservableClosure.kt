/*
 * Delegate for an Int property that copies each new value into the count text view of the
 * fragment's edit activity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class SelectedAlbumFragmentSpecialInlinedObservableClosure(
    initialValue: Int,
    private val fragment: SelectedAlbumFragment
) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Int,
        newValue: Int
    ) {
        // Runs after every assignment, even one that keeps the same value; setting 5 shows "5",
        // and nothing is shown if the activity or its countTextView is null.
        fragment.mEditPredesignedAlbumActivity?.countTextView?.text = newValue.toString()
    }
}
