package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.DatePickerDialog
import android.widget.DatePicker

import java.text.SimpleDateFormat
import java.util.Calendar

class BookMeBeforeLoginDateSetListener(private val click: BookMeBeforeLoginFragmentOnCreateViewClosure) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        val date = Calendar.getInstance()
        // The picker's month is zero-based, like Calendar's, so it is passed through unchanged.
        date.set(year, month, day)
        val displayFormat = SimpleDateFormat("dd-MM-yyyy")
        val venueDate = displayFormat.format(date.getTime())
        // The two formats differ only in field order; one Calendar feeds both, so the shown text
        // and startDate always describe the same day.
        val apiParamFormat = SimpleDateFormat("yyyy-MM-dd")
        click.fragment.startDate = apiParamFormat.format(date.getTime())
        click.fragment.startTimeTextView!!.setText(venueDate)
    }
}
