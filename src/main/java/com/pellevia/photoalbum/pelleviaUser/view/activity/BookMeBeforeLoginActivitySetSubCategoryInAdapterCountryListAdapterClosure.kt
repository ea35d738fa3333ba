/*
 * Supplies strings to a dropdown, keeping every row enabled and drawing every row after the first
 * in black.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class BookMeBeforeLoginActivitySetSubCategoryInAdapterCountryListAdapterClosure internal constructor(
    private val activity: BookMeBeforeLoginActivity,
    private val subCategoryList: ArrayList<*>,
    context: Context,
    resource: Int,
    list: List<String>
) : ArrayAdapter<String>(context, resource, list) {

    override fun isEnabled(position: Int): Boolean {
        // Adapter positions are never negative, so every row, the first included, stays
        // selectable.
        return position >= 0
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = super.getDropDownView(position, convertView, parent)
        // The layout passed as resource must produce a TextView, or this cast throws
        // ClassCastException.
        val viewObj = view as TextView

        // every entry except the first is drawn in black
        if (position != 0) {
            viewObj.setTextColor(Color.BLACK)
        }
        return view

    }
}
