/*
 * Lets the user pick a date: a click records today's year, month and day on the fragment, opens a
 * themed DatePickerDialog starting at that date with a US English locale handed to its date-set
 * listener, then recolors both dialog buttons.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.DatePickerDialog
import android.view.View
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.R
import java.util.Calendar
import java.util.Locale

internal class BookMeFragmentOnCreateViewClosure(val bookMeFragment: BookMeFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // Getting the current date
        val locale = Locale("en", "US")
        val c = Calendar.getInstance()
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so in January mMonth is 0 and
        // passes through unchanged.
        bookMeFragment.mYear = c.get(Calendar.YEAR)
        bookMeFragment.mMonth = c.get(Calendar.MONTH)
        bookMeFragment.mDay = c.get(Calendar.DAY_OF_MONTH)

        bookMeFragment.datePickerDialog = DatePickerDialog(bookMeFragment.mContext!!, R.style.DialogTheme, BookMeFragmentOnCreateViewClosure1x1(this, locale), bookMeFragment.mYear, bookMeFragment.mMonth, bookMeFragment.mDay)
        // AlertDialog buttons exist only once the dialog is shown, so the recoloring below must
        // follow show().
        bookMeFragment.datePickerDialog!!.show()
        bookMeFragment.datePickerDialog!!.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(bookMeFragment.mContext!!, R.color.colorPrimaryDark))
        bookMeFragment.datePickerDialog!!.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(bookMeFragment.mContext!!, R.color.colorPrimaryDark))
    }
}
