/*
 * Lets a user pick an event type and a date, then books that event through the server.
 * onCreateView wires the views, and checkForUpdates shows event types cached in the local database
 * and asks the server for newer ones. Each server reply is stored, reread into eventsTypesList and
 * bound to the spinner again. Picking a spinner item stores its id in event_id, and the date
 * dialog listener fills both the visible dd-MM-yyyy text and the yyyy-MM-dd apiDateFormat. The
 * submit button runs validate, which calls bookEvent only for today or a later date, and replies
 * come back through the ApiResponseListener callbacks as request code 1 for event types and 2 for
 * booking.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.android.material.textfield.TextInputEditText
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventTypesForUI
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsTypesData
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class BookMeFragment : Fragment(), ApiResponseListener {

    var mActivity: MainActivity? = null
    /**
     * Index-aligned with the spinner's rows: the adapter is built from these names in the same
     * order, so a selected position reads its id from the same index.
     */
    var eventsTypesList: ArrayList<EventTypesForUI> = ArrayList()
    var font: Typeface? = null
    var dbHelper: DatabaseHelper? = null
    var mContext: Context? = null
    var lastUpdatedAt: String = ""
    var viewFile: View? = null
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    var mHour: Int = 0
    var mMinute: Int = 0
    var mHour1: Int = 0
    var mMinute1: Int = 0
    var datePickerDialog: DatePickerDialog? = null

    /**
     * Date in yyyy-MM-dd form, written by the date listener and sent as the date parameter of the
     * booking request.
     */
    var apiDateFormat: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var amPm: String = ""

    var isUserLogin: Boolean? = null
    /**
     * Id of the event type chosen in the spinner, sent as category_id by bookEvent.
     */
    var event_id: Int? = null
    var networkCall: ApiRequest? = null
    var eventNameEditText: TextInputEditText? = null
    var eventLocationEditText: TextInputEditText? = null

    /**
     * Shows the chosen date as dd-MM-yyyy, or the select_date prompt before a date is picked;
     * validate parses this text.
     */
    var selectDateTextView: TextView? = null


    var last_updated_at: String? = null


    /**
     * Keeps the context that onCreateView needs for the database helper and ApiRequest, so it must
     * run before the view is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // FLAG_SECURE marks the window's content as secure, which keeps it out of screenshots and
        // off non-secure displays while this screen is shown.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        viewFile = inflater.inflate(R.layout.book_me_fragment1, container, false)
        eventNameEditText = viewFile!!.findViewById(R.id.activity_new_event_title_tie)
        selectDateTextView = viewFile!!.findViewById(R.id.activity_new_event_date_textView)
        // dbHelper and networkCall must exist before checkForUpdates, because that call reads the
        // table and issues the first request.
        dbHelper = DatabaseHelper(mContext!!)
        mActivity = activity as MainActivity
        mActivity!!.waveHeader!!.visibility = View.VISIBLE

        networkCall = ApiRequest(mContext!!)
        checkForUpdates()

        viewFile!!.findViewById<TextView>(R.id.activity_new_event_date_textView)
            .setOnClickListener(BookMeFragmentOnCreateViewClosure(this@BookMeFragment))

        viewFile!!.findViewById<ConstraintLayout>(R.id.book_me_fragment_submit_button)
            .setOnClickListener { validate() }

        // FAB click listener
        viewFile!!.findViewById<CardView>(R.id.book_me_fragment_callme_floatingActionButton)
            .setOnClickListener {
                AppUtils.dialPhoneNumber(mContext!!, dbHelper!!)
            }

        startUIAnimation()

        return viewFile
    }

    /**
     * Uses event_id and apiDateFormat as set by the spinner and the date listener; the reply
     * arrives in onSuccess or onFailure with request code 2.
     */
    private fun bookEvent() {
        val url = "pellevia-events/store"
        val params: MutableMap<String, String> = HashMap()
        params["category_id"] = event_id.toString()
        params["date"] = apiDateFormat
        if (networkCall != null) {
            val loader_message = getString(R.string.loading)
            networkCall!!.request(url, params, ApiResponse::class.java, this, 2, loader_message)
        }
    }

    /**
     * Request code 1: the saved timestamp goes under AppConstants.lastUpdatedKey(), and showLoader
     * decides whether the loading message is shown.
     */
    private fun getAllEventsType(lastUpdatedAt: String, showLoader: Boolean) {
        val url = "event-types"

        val params: MutableMap<String, String> = HashMap()
        params[AppConstants.lastUpdatedKey()] = lastUpdatedAt.toString()
        if (networkCall != null) {
            val loader_message = getString(R.string.loading)
            networkCall!!.request(
                url, params,
                EventsTypesData::class.java, this, 1,
                loader_message, showLoader
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        networkCall?.cancelRequest()
    }

    override fun onNetworkFailure(requestCode: Int) {
    }

    override fun onFailure(requestCode: Int, response: Any) {
        // the booking (request 2) is answered with its own model, ApiResponse
        if (requestCode == 2) return CustomToast.showAlertToast(mContext!!, (response as ApiResponse).error_message)
        // Any other code is the event-type request, whose failure body is EventsTypesData.
        val serverResponse = response as EventsTypesData
        CustomToast.showAlertToast(mContext!!, serverResponse.error_message)
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        if (requestCode == 1) {
            val serverResponse = response as EventsTypesData
            // Each returned type is stored with the response's last_updated_at, so the table
            // carries the server's timestamp alongside the rows.
            for (postJobEventsList in serverResponse.data.event_types) {
                dbHelper!!.insertEventType(
                    postJobEventsList.id,
                    postJobEventsList.name,
                    serverResponse.last_updated_at
                )
            }
            // Rereads the table instead of using the response directly, so the spinner is rebuilt
            // from what the table now holds.
            getEventsDataFromTable()
        } else if (requestCode == 2) {
            CustomToast.showPlainShortToast(mContext!!, getString(R.string.event_book_response_toast))
            // Starts MainActivity again after a successful booking, with no intent flags set.
            mContext!!.startActivity(Intent(mContext, MainActivity::class.java))
        }
    }

    fun checkForUpdates() {
        lastUpdatedAt = dbHelper!!.getEventTypeLastUpdated()
        // On "0", only the server request runs and its loader is shown; otherwise the cached table
        // is shown at once and the request runs without a loader.
        if (lastUpdatedAt == "0") {
            getAllEventsType(lastUpdatedAt, true)
        } else {
            getEventsDataFromTable()
            getAllEventsType(lastUpdatedAt, false)
        }
    }

    /**
     * Parses the hours and minutes as 24-hour time and formats them as 12-hour time. For example,
     * (14, 5) builds "14:5", which HH:mm parses and hh.mm aa prints as 02.05 followed by the
     * default locale's PM marker. A parse failure is logged and returns an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    fun convertToTweleveHrsTime(hours: Int, minutes: Int): String {
        var time = ""
        val formattedTime = "$hours:$minutes"
        val _24HourSDF = SimpleDateFormat("HH:mm")
        val _12HourSDF = SimpleDateFormat("hh.mm aa")

        try {
            val _24HourDt = _24HourSDF.parse(formattedTime)
            time = _12HourSDF.format(_24HourDt)
        } catch (e: ParseException) {
            AppUtils.logDebug("Date", e.toString())
        }

        return time
    }

    fun getEventsDataFromTable() {
        val cursor: Cursor = dbHelper!!.eventTypes
        // Cleared first because a refresh calls this twice, once from the cache and again after
        // the server reply, and the rows would otherwise be added twice.
        eventsTypesList.clear()
        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                do {
                    eventsTypesList.add(
                        EventTypesForUI(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("event_name")))
                    )
                } while (cursor.moveToNext())
            }
        }
        // The cursor is closed before initSpinner, which only uses the copied list.
        cursor.close()
        initSpinner()
    }

    /**
     * Builds a new adapter on every call, so the spinner always reflects the current
     * eventsTypesList.
     */
    fun initSpinner() {
        val adapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(
                mContext!!,
                android.R.layout.simple_list_item_1,
                eventsTypesList.map {
                    it.name
                }
            ) {
                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val view: View = super.getDropDownView(position, convertView, parent)
                    val tv = view as TextView
                    // Row 0 keeps the default text color, and every other dropdown row is drawn in
                    // black.
                    if (position != 0) {
                        tv.setTextColor(Color.BLACK)
                    }
                    return view
                }

                override fun isEnabled(position: Int): Boolean {
                    return position >= 0
                }
            }
        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_types_spinner).adapter = adapter

        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_types_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The position indexes eventsTypesList directly because the adapter's items
                    // are its names in the same order.
                    event_id = eventsTypesList[position].id
                }
            }
    }


    /**
     * There are three rejections: an empty or prompt-text date shows fill_this_field_date, an
     * unparsable date shows fill_date_and_time_field_date, and a parsed date before today shows
     * selected_date_is_not_proper.
     */
    private fun validate() {
        if (selectDateTextView!!.text.toString()
                .isNotEmpty() && selectDateTextView!!.text != resources.getString(R.string.select_date)
        ) {
            var currentDate: Date? = Calendar.getInstance().time

            var fromDate: Date

            try {
                val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
                // Formatting and then reparsing drops the time of day, so a date picked for today
                // parses to the same midnight and passes the equality check. Without this step,
                // today would compare earlier than now and be rejected.
                currentDate = sdf.parse(sdf.format(currentDate!!))
                fromDate = sdf.parse(selectDateTextView!!.text.toString())
                if(fromDate.after(currentDate) || fromDate == currentDate){
                    bookEvent()
                }else{
                    CustomToast.showAlertToast(
                        mContext!!,
                        resources.getString(R.string.selected_date_is_not_proper)
                    )
                }
            } catch (e: ParseException) {
                CustomToast.showAlertToast(
                    mContext!!,
                    resources.getString(R.string.fill_date_and_time_field_date)
                )
            }
        } else {
            CustomToast.showAlertToast(
                mContext!!,
                resources.getString(R.string.fill_this_field_date)
            )
        }
    }



    /**
     * Plays the shake animation once on the call button when the view is created.
     */
    fun startUIAnimation() {
        //FAB animation
        val myAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake)
        viewFile!!.findViewById<CardView>(R.id.book_me_fragment_callme_floatingActionButton)
            .startAnimation(myAnim)
    }
}
