/*
 * String adapter whose drop-down rows are recoloured so every entry except the first shows black
 * text, while position 0 keeps the row layout's default styling.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class BookMeBeforeLoginFragmentSetSubCategoryInAdapterCountryListAdapterClosure(
    private val fragment: BookMeBeforeLoginFragment,
    private val subCategoryList: ArrayList<*>, context: Context,
    resource: Int, objects: List<String>
) : ArrayAdapter<String>(context, resource, objects) {
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = super.getDropDownView(position, convertView, parent)
        // The cast assumes the row resource is a bare TextView; any other layout throws
        // ClassCastException here.
        val tv = view as TextView
        if (position != 0) {
            tv.setTextColor(Color.BLACK)
        }
        return view
    }

    override fun isEnabled(position: Int): Boolean {
        // Positions are never negative, so every entry, including the first, stays selectable.
        return position >= 0
    }
}
