package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeBeforeLoginFragment

/**
 * "Book me" for a logged-out user (MainActivity's drawer). The form and its logic are
 * BookMeBeforeLoginFragment's; the date fields the closures beside this activity use are the hosted
 * form's own.
 */
class BookMeBeforeLoginActivity : AppCompatActivity() {
    val bookMeFragment = BookMeBeforeLoginFragment()
    var mContext: Context? by bookMeFragment::mContext
    var mYear: Int by bookMeFragment::mYear
    var mMonth: Int by bookMeFragment::mMonth
    var mDay: Int by bookMeFragment::mDay
    var datePickerDialog: DatePickerDialog? by bookMeFragment::datePickerDialog
    var startDate: String by bookMeFragment::startDate
    var startTimeTextView: TextView? by bookMeFragment::startTimeTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_me_before_login)
        title = getString(R.string.book_me)
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_book_me_before_login_container, bookMeFragment).commit()
    }
}
