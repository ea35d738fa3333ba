/*
 * Backs an Int property whose every assignment copies the new value into the editor activity's
 * counter text.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * The starting value passed to ObservableProperty is value.
 */
class WaitedAlbumFragmentSpecialInlinedObservableClosure(initialValue: Int, value: Int, private val fragment: WaitedAlbumFragment) :
    ObservableProperty<Int>(value) {

    /**
     * This runs after each assignment, even when newValue equals oldValue. Safe calls make it do
     * nothing when the activity or its text view is null.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // Show the new count in the editor activity's counter
        this.fragment.mEditPredesignedAlbumActivity?.countTextView?.text = "$newValue"
    }
}
