/*
 * Click listener that opens a date picker preset to today, storing the current year, month and day
 * on the fragment and passing itself to the date listener as its route back to that fragment.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.DatePickerDialog
import android.view.View

import com.pellevia.photoalbum.pelleviaUser.R

import java.util.Calendar

class BookMeBeforeLoginFragmentOnCreateViewClosure(val fragment: BookMeBeforeLoginFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val c = Calendar.getInstance()
        fragment.mYear = c.get(Calendar.YEAR)
        fragment.mMonth = c.get(Calendar.MONTH)
        fragment.mDay = c.get(Calendar.DAY_OF_MONTH)
        // A new dialog is built on every click and replaces the fragment's earlier one; a null
        // mContext makes this throw.
        fragment.datePickerDialog = DatePickerDialog(
            fragment.mContext!!, R.style.DialogTheme, BookMeBeforeLoginDateSetListener(this),
            fragment.mYear, fragment.mMonth, fragment.mDay
        )
        fragment.datePickerDialog!!.show()
    }
}
