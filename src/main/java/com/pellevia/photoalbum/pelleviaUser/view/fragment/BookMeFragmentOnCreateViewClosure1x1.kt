/*
 * Receives the date from the picker dialog and writes it back to the fragment in both the
 * displayed format and the request format.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.DatePickerDialog
import android.widget.DatePicker

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class BookMeFragmentOnCreateViewClosure1x1(
    private val closure: BookMeFragmentOnCreateViewClosure,
    private val locale: Locale
) :
    DatePickerDialog.OnDateSetListener {
    /**
     * The month is zero-based like Calendar's, so it passes straight to cal.set; validate later
     * parses the dd-MM-yyyy text.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        val cal = Calendar.getInstance(locale)
        cal.set(year, month, day)

        val appDateFormat = SimpleDateFormat("dd-MM-yyyy", locale)
        val formattedDate = appDateFormat.format(cal.time)

        val apiDateFormat = SimpleDateFormat("yyyy-MM-dd", locale)
        val apiFormattedDate = apiDateFormat.format(cal.time)

        closure.bookMeFragment.apiDateFormat = apiFormattedDate
        closure.bookMeFragment.selectDateTextView!!.text = formattedDate
    }
}
