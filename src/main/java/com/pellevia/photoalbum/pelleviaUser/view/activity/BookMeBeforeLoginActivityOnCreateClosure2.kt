/*
 * Opens a date picker on click, starting at today's date, which it stores as mYear, mMonth and
 * mDay on the activity. When the user picks a date, the picker shows it as day-month-year in
 * startTimeTextView and stores it as year-month-day in startDate. mContext and startTimeTextView
 * must be set before any click, because both are unwrapped with !!.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.DatePickerDialog
import android.view.View
import com.pellevia.photoalbum.pelleviaUser.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class BookMeBeforeLoginActivityOnCreateClosure2(private val bookMeActivity: BookMeBeforeLoginActivity) : View.OnClickListener {
    override fun onClick(view: View) {

        // Get Current Date
        val locale = Locale("en", "US")
        val c = Calendar.getInstance(locale)
        bookMeActivity.mYear = c.get(Calendar.YEAR)
        bookMeActivity.mMonth = c.get(Calendar.MONTH)
        bookMeActivity.mDay = c.get(Calendar.DAY_OF_MONTH)
        bookMeActivity.datePickerDialog = DatePickerDialog(bookMeActivity.mContext!!, R.style.DialogTheme,
            DatePickerDialog.OnDateSetListener { datePicker, year, monthOfYear, dayOfMonth ->

                val calendar = Calendar.getInstance(locale)
                // monthOfYear is zero-based like Calendar's, so it goes in unchanged. The time of
                // day stays at the current time, and neither format shows it.
                calendar.set(year, monthOfYear, dayOfMonth)

                val sdf = SimpleDateFormat("dd-MM-yyyy", locale) // date format shown to the user
                val dateString = sdf.format(calendar.time)

                val sdfServer =
                    SimpleDateFormat("yyyy-MM-dd", locale) // date format sent to the server
                bookMeActivity.startDate = sdfServer.format(calendar.time)

                bookMeActivity.startTimeTextView!!.text = dateString
            }, bookMeActivity.mYear, bookMeActivity.mMonth, bookMeActivity.mDay)
        bookMeActivity.datePickerDialog!!.show()
    }
}
