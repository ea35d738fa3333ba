/*
 * Runs a booking form shown before login. It fills event-type, sub-category and country spinners
 * from local database tables, checks the name, mobile, email, country and date, and posts the
 * booking. Event types are cached in the database and refreshed by an "event-types" request, whose
 * reply is written to the tables before the spinner is rebuilt. A successful booking opens the OTP
 * screen, or logs in directly through "otp" when the mobile matches a number filled in from a
 * Truecaller profile. All three requests report to onSuccess and onFailure as request types 1, 2
 * and 3, and shared form state lives in the fragment's fields.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventTypesForUI
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.EventsTypesData
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryWithCode
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.EmailValidator
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadListener
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.UserLoginAlbumHandler
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.SmsSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.truecaller.android.sdk.TrueProfile
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Acts as its own ApiResponseListener, so every request passes this plus a request-type number
 * that onSuccess and onFailure switch on.
 */
class BookMeBeforeLoginFragment : Fragment(), ApiResponseListener {

    var font: Typeface? = null

    /**
     * Root view inflated in onCreateView; all later view lookups go through it, so any method
     * touching views must run after onCreateView.
     */
    var viewFile: View? = null
    /**
     * Created in onCreateView before checkForUpdates and setCountriesInSpinner, which both query
     * it.
     */
    var dbHelper: DatabaseHelper? = null
    /**
     * Set by the sub-category spinner listener from the chosen row's id.
     */
    var eventSubCategoryId: Int? = null
    var event_id: Int? = null
    /**
     * Captured in onAttach; the many mContext!! calls rely on the fragment being attached.
     */
    var mContext: Context? = null
    var eventNameEditText: TextInputEditText? = null
    var eventLocationEditText: TextInputEditText? = null
    var nameEditText: TextInputEditText? = null
    var mobileNumberEditText: TextInputEditText? = null
    var emailEditText: TextInputEditText? = null
    var eventsTypesList = ArrayList<EventTypesForUI>()
    /**
     * Marker read from the event-type table; the value "0" is treated as an empty cache.
     */
    var lastUpdatedAt: String = ""
    var apiDateFormat: String = ""
    var startTime: String = ""
    var endTime: String = ""
    /**
     * Must be non-empty for validate to pass, and is sent as the booking date.
     */
    var startDate: String = ""
    var endDate: String = ""
    var amPm: String = ""
    var email: String = ""
    /**
     * Prefix put before the mobile number for the OTP screen; starts as "+91" and is replaced when
     * the country spinner reports a selection.
     */
    var countryCode = "+91"
    var datePickerDialog: DatePickerDialog? = null
    var mHour1: Int = 0
    var mMinute1: Int = 0

    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    var mHour: Int = 0
    var mMinute: Int = 0
    var networkCall: ApiRequest? = null
    var startTimeTextView: TextView? = null
    var isUserLogin: Boolean? = null
    var allCountries: ArrayList<CountryWithCode>? = null
    var countryListAdapter: ArrayAdapter<String>? = null
    var last_updated_at: String? = null
    /**
     * Id of the selected country row; 0 means none is set, which validate rejects. The id 108
     * switches the mobile and email rules in validate.
     */
    var countryCodeId: Int = 0
    /**
     * Read again in onSuccess to choose between opening the OTP screen and logging in directly.
     */
    var trueCallerSms: Int = 0

    /**
     * Last ten digits of the Truecaller profile's number, set by setUserDetailsInForm and compared
     * with the entered mobile at submit time.
     */
    var trueCallerPhoneNumber: String = ""
    /**
     * Both album counts come from the login reply; completedAlbumExistOrNot must be set before
     * afterLoginProcess, which unwraps it.
     */
    var predesignedAlbumExitOrNot: Int? = null
    var completedAlbumExistOrNot: Int? = null


    /**
     * Keeps the context for later use; onCreateView and every callback depend on it being set here
     * first.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Inflates the form and binds the text fields, then loads event types and countries. dbHelper
     * must exist before checkForUpdates and setCountriesInSpinner because both query it.
     */
    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewFile = inflater.inflate(R.layout.fragment_book_me_before_login, container, false)

        eventNameEditText = viewFile!!.findViewById(R.id.activity_new_event_title_tie)
        startTimeTextView = viewFile!!.findViewById(R.id.activity_new_event_start_date_textView)
        nameEditText = viewFile!!.findViewById(R.id.activity_new_event_types_name_editText)
        mobileNumberEditText = viewFile!!.findViewById(R.id.activity_new_event_types_phone_number_editText)
        emailEditText = viewFile!!.findViewById(R.id.activity_new_event_types_email_editText)

        dbHelper = DatabaseHelper(mContext!!)
        checkForUpdates()
        // The start-date view opens its picker through a separate listener class that receives
        // this fragment.
        viewFile!!.findViewById<TextView>(R.id.activity_new_event_start_date_textView)
            .setOnClickListener(BookMeBeforeLoginFragmentOnCreateViewClosure(this))

        // Submitting only runs validation; the request goes out only when every check passes.
        viewFile!!.findViewById<ConstraintLayout>(R.id.book_me_fragment_submit_button)
            .setOnClickListener { validate() }

        viewFile!!.findViewById<CardView>(R.id.book_me_fragment_callme_floatingActionButton)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The call card passes the database helper along so AppUtils can work out
                    // which number to dial.
                    AppUtils.dialPhoneNumber(mContext!!, dbHelper!!)
                }
            })
        // Countries load after the fields are bound because setCountriesInSpinner preselects a
        // default row on the spinner.
        setCountriesInSpinner()
        startUIAnimation()
        return viewFile

    }

    /**
     * Builds the booking from values validate has already checked and posts it as request type 2;
     * the reply arrives in onSuccess or onFailure.
     */
    private fun submitBookMeFrom() {

        val clientId =
            PrefsAccess.getStringPref(mContext!!, "client_id", "")
        // 1 when the entered number is the one verified by Truecaller
        trueCallerSms =
            if (trueCallerPhoneNumber == AppUtils
                    .lastTenDigits(mobileNumberEditText!!.text.toString())
            ) {
                1
            } else {
                0
            }
        // Only the first app signature is sent with the booking.
        val smsSignature =
            SmsSignatureHelper(mContext!!).getAppSignatures()
        val params: MutableMap<String, String?> =
            HashMap()
        params["category_id"] = event_id.toString()
        params["date"] = startDate
        params[AppConstants.nameKey()] = nameEditText!!.text.toString()
        params[AppConstants.mobileNumberKey()] = mobileNumberEditText!!.text.toString()
        params["country_code_id"] = countryCodeId.toString()
        params[AppConstants.signatureKey()] = smsSignature[0]
        params[AppConstants.clientIdKey()] = clientId!!
        // validate has already set email to the entered text or an empty string.
        params[AppConstants.emailKey()] = email
        params[AppConstants.trueCallerSmsKey()] = trueCallerSms.toString()

        // Request type 2 sends the reply to the booking branches of onSuccess and onFailure.
        ApiRequest(mContext!!).request(
            "pellevia-events/store",
            params,
            RegisterResult::class.java,
            this,
            2,
            getString(R.string.loading)
        )
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast, so only one message
     * shows at a time. Country id 108 makes the mobile length check strict and the email optional,
     * while any other country requires a valid email. The chosen date is compared with today only
     * after every other check passes.
     */
    private fun validate() {
        if (nameEditText!!.text.isNullOrEmpty()) {
            CustomToast.showAlertToast(
                mContext!!,
                resources.getString(R.string.fill_this_name_field)
            )

        } else if (mobileNumberEditText!!.text.isNullOrEmpty()) {
            CustomToast.showAlertToast(
                mContext!!,
                resources.getString(R.string.fill_this_mobilenumber_field)
            )

        }else if (countryCodeId == 0){
            CustomToast.showAlertToast(
                mContext!!,
                getString(R.string.select_your_country)
            )
        }else if (startDate.isEmpty()) {
            CustomToast.showAlertToast(
                mContext!!,
                resources.getString(R.string.fill_this_field_date)
            )

        } else if (!nameEditText!!.text.toString().matches(Regex("[a-zA-Z. ]+")) && !nameEditText!!.text.toString().matches(Regex("[a-zA-Z ]+"))) {
            // Reached when the name holds anything other than letters, dots and spaces: "Anna M.
            // Lee" passes, while "Anna2" lands here.
            CustomToast.showPlainShortToast(
                mContext!!,
                getString(R.string.type_only_letters_in_name_field)
            )
        } else if ((countryCodeId == 108) && (mobileNumberEditText!!.text.toString().isEmpty() || mobileNumberEditText!!.text.toString().length != 10) && (mobileNumberEditText!!.text.toString().isEmpty() || mobileNumberEditText!!.text.toString().length != 13)) {
            // For country id 108 the number must be exactly 10 or 13 characters long; a
            // 12-character entry lands here.
            CustomToast.showAlertToast(
                mContext!!,
                getString(R.string.enter_valid_mobile_number1)
            )
        } else if ((emailEditText!!.text.toString().isEmpty()) && (countryCodeId != 108)) {

            // Email is required for every country except 108; for 108 an empty or malformed email
            // gets through.
            CustomToast.showAlertToast(
                mContext!!,
                getString(R.string.you_must_give_email)
            )
        } else if ((!EmailValidator.isValid(emailEditText!!.text.toString())) && (countryCodeId != 108)) {
            CustomToast.showAlertToast(
                mContext!!,
                getString(R.string.your_email_is_incorrect)

            )
        } else if (mobileNumberEditText!!.text.toString().isNotEmpty() && mobileNumberEditText!!.text.toString().length != 10 && mobileNumberEditText!!.text.toString().length != 13) {
            // This length rule applies to all countries: a non-empty number of any length other
            // than 10 or 13 is rejected.
            CustomToast.showAlertToast(
                mContext!!,
                getString(R.string.enter_valid_mobile_number1)
            )
        } else {
            // Empty text is stored as an empty string so the request always carries the email key.
            email =
                if (emailEditText!!.text.toString().isNullOrEmpty()) "" else emailEditText!!.text.toString()

            // Today at midnight, so a date equal to today counts as valid.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val currentdate = calendar.getTime()
            val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
            // The date text must be in dd-MM-yyyy form. For example, 05-03-2030 parses to midnight
            // of that day and passes, while yesterday's date is rejected below.
            val selectedDate = sdf.parse(startTimeTextView!!.text.toString())

            if (selectedDate!!.after(currentdate) || selectedDate.equals(currentdate)) {
                submitBookMeFrom()
            } else {
                CustomToast.showAlertToast(
                    mContext!!,
                    resources.getString(R.string.selected_date_is_not_proper)
                )

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Rebuilds eventsTypesList from the event-type table, then recreates the spinner so it mirrors
     * the table. Called from checkForUpdates with cached rows and from onSuccess after new rows
     * are stored; clearing first keeps repeated calls from duplicating entries.
     */
    fun getEventsDataFromTable() {
        eventsTypesList.clear()
        val cursor = dbHelper!!.eventTypes
        // An empty table leaves the list empty, but the spinner is still rebuilt below.
        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                do {
                    eventsTypesList.add(
                        EventTypesForUI(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("event_name")),

                            )
                    )
                } while (cursor.moveToNext())
            }
        }
        cursor.close()
        initSpinner()
    }

    /**
     * Binds eventsTypesList names to the event-type spinner. The adapter list and eventsTypesList
     * share positions, so a selected position maps straight to its event type.
     */
    fun initSpinner() {

        val spinnerAdapter: ArrayAdapter<String> =
            object : ArrayAdapter<String>(
                mContext!!,
                android.R.layout.simple_list_item_1,
                eventsTypesList.map { it.name }) {


                override fun getDropDownView(
                    position: Int,
                    convertView: View?,
                    parent: ViewGroup
                ): View {
                    val mView = super.getDropDownView(position, convertView, parent)
                    val mTv = mView as TextView
                    // Row 0 keeps the default text colour; every other dropdown row is drawn
                    // black.
                    if (position != 0) {
                        mTv.setTextColor(Color.BLACK)
                    }
                    return mView
                }

                // Every non-negative position is enabled, so unlike the country spinner the first
                // row can be chosen.
                override fun isEnabled(position: Int): Boolean {
                    return position >= 0
                }

            }


        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_types_spinner)
            .adapter = spinnerAdapter
        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_types_spinner)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Choosing a type also reloads the sub-category spinner for that type.
                event_id = eventsTypesList[position].id
                setSubCategoryInAdapter(event_id!!)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }

        }
    }

    /**
     * Asks the server for event types changed since apiDateFormat as request type 1; the progress
     * dialog shows only when the caller passes true.
     */
    private fun getAllEventsType(apiDateFormat: String, isShowProgressDialog: Boolean) {
        val dataObject = HashMap<String, String>()
        dataObject[AppConstants.lastUpdatedAtKey()] = apiDateFormat
        ApiRequest(mContext!!).request(
            "event-types",
            dataObject,
            EventsTypesData::class.java,
            this,
            1,
            getString(R.string.loading),
            isShowProgressDialog
        )
    }

    /**
     * With a stored marker, the spinner is filled at once from the table and the refresh runs
     * without a dialog. With "0", the dialog shows and nothing appears until the first reply.
     * Either way the reply goes through onSuccess case 1.
     */
    fun checkForUpdates() {
        lastUpdatedAt = dbHelper!!.getEventTypeLastUpdated()
        val isShowProgressDialog =
            if (lastUpdatedAt == "0") {
                true
            } else {
                getEventsDataFromTable()
                false
            }
        getAllEventsType(lastUpdatedAt, isShowProgressDialog)
    }


    /**
     * Loads the sub-categories stored for the given event type id and binds their names. The
     * listener indexes the same subCategoryList the adapter was built from, so positions line up.
     */
    fun setSubCategoryInAdapter(id: Int) {
        val subCategoryList = dbHelper!!.getSubCategories(id)
        val spinnerAdapter = BookMeBeforeLoginFragmentSetSubCategoryInAdapterCountryListAdapterClosure(
            this, subCategoryList, mContext!!,
            android.R.layout.simple_list_item_1,
            subCategoryList.map { it.name })


        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_sub_category_types_spinner)
            .adapter = spinnerAdapter
        viewFile!!.findViewById<Spinner>(R.id.activity_new_event_sub_category_types_spinner)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                eventSubCategoryId = subCategoryList[position].id
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }

        }
    }

    /**
     * Dispatches on the request type passed when each request was sent.
     */
    override fun onSuccess(request_type: Int, response: Any) {
        when (request_type) {
            1 -> {
                // Each event type is stored with the reply's last_updated_at, which becomes the
                // marker sent on the next check. Each of its sub-categories is stored under the
                // parent type's id.
                val eventTypes = response as EventsTypesData
                eventTypes.data.event_types.forEach { eventType ->
                    dbHelper!!.insertEventType(eventType.id, eventType.name, eventTypes.last_updated_at)
                    eventType.sub_category.forEach {
                        dbHelper!!.storeSubCategory(it.id, eventType.id, it.name)
                    }
                }
                getEventsDataFromTable()

            }
            2 -> {
                val registrationResult = response as RegisterResult
                // Without a Truecaller match, the OTP screen opens with the server's random id and
                // the number prefixed by countryCode; with a match, login happens directly.
                if (trueCallerSms == 0) {
                    val intent = Intent(mContext, OtpCheckActivity1::class.java)
                    intent.putExtra("user_random_id", registrationResult.user_random_id)
                    intent.putExtra(
                        AppConstants.phoneNumberExtraKey(),
                        countryCode + mobileNumberEditText!!.text.toString()
                    )
                    intent.putExtra(AppConstants.isPhoneNumberExtraKey(), true)
                    intent.putExtra("isComeFromBookMeBeforeLogin", true)
                    startActivity(intent)
                } else {
                    callOtpApi(registrationResult.user_random_id)
                }

            }
            3 -> {
                // A non-zero pre-designed album count sets a preference flag. The user name (empty
                // when null) and both tokens are saved before the login flag is set.
                val registerationResult = response as LoginResults
                completedAlbumExistOrNot = registerationResult.data.completed_albums
                predesignedAlbumExitOrNot = registerationResult.data.pre_designed_albums

                if (predesignedAlbumExitOrNot != 0) {
                    PrefsAccess
                        .putBooleanPref(mContext!!, "pre_designed_album_exist_or_not", true)
                }
                AppUtils.logDebug("UserLoginActivity :", "$registerationResult")
                PrefsAccess.putStringPref(
                    mContext!!,
                    "user_name",
                    if (registerationResult.data.user_name != null) registerationResult.data.user_name else ""
                )
                PrefsAccess.putStringPref(
                    mContext!!,
                    "access_token",
                    registerationResult.data.access_token
                )
                PrefsAccess.putStringPref(
                    mContext!!,
                    "refresh_token",
                    registerationResult.data.refresh_token
                )
                CustomToast.showSuccessToast(
                    mContext!!,
                    getString(R.string.login_successful1)
                )
                PrefsAccess.putBooleanPref(mContext!!, "isUserLogin", true)
                // Runs last because it reads completedAlbumExistOrNot, set above.
                afterLoginProcess()
            }
        }
    }


    /**
     * Only the booking request shows the server's error message; failures of the other request
     * types are only logged.
     */
    override fun onFailure(request_type: Int, response: Any) {
        AppUtils.logDebug("Book me failure response", response.toString())

        when (request_type) {
            2 -> {
                val failMsg = response as RegisterResult
                CustomToast.showAlertToast(mContext!!, failMsg.error_message)
            }

        }

    }

    override fun onNetworkFailure(request_type: Int) {
    }

    /**
     * Loads every country row into allCountries and binds the names to the country spinner, with
     * row 0 kept as a grey, disabled entry. It then tries to preselect the row named by
     * R.string.india. If getPosition returns -1 because that name is absent or the list is empty,
     * allCountries[-1] throws, the catch leaves countryCodeId at 0, and validate later asks the
     * user to select a country.
     */
    fun setCountriesInSpinner() {
        allCountries = ArrayList<CountryWithCode>()
        var cursor: Cursor? = null
        // dbHelper is assigned in onCreateView before this call, so the cursor is set there.
        if (dbHelper != null) {
            cursor = dbHelper!!.getCountryCodes()
        }

        AppUtils
            .logDebug("Dumping in AllCountries", DatabaseUtils.dumpCursorToString(cursor))

        // moveToFirst follows a count check, so the do-while reads at least one valid row.
        if (cursor!!.count > 0) {
            cursor.moveToFirst()
            do {
                allCountries!!.add(
                    CountryWithCode(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("country_name")),
                        cursor.getString(cursor.getColumnIndex("country_code")),
                        cursor.getString(cursor.getColumnIndex("country_short_code"))
                    )
                )
            } while (cursor.moveToNext())
        }
        try {
            cursor.close()
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        AppUtils.logDebug("allCountries", allCountries!!.size.toString())
        countryListAdapter = object : ArrayAdapter<String>(
            mContext!!,
            android.R.layout.simple_list_item_1,
            allCountries!!.map { it.name }) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val mView = super.getDropDownView(position, convertView, parent)
                val mTv = mView as TextView
                if (position == 0) {
                    // Set the hint text color gray
                    mTv.setTextColor(Color.GRAY)
                } else {
                    mTv.setTextColor(Color.BLACK)
                }
                return mView
            }

            override fun isEnabled(position: Int): Boolean {
                // Disable the first item from Spinner
                // First item will be use for hint
                return position != 0
            }
        }

        viewFile!!.findViewById<Spinner>(R.id.fragment_book_me_country_spinner).adapter =
            countryListAdapter
        try {
            // getPosition matches the exact display name; for example, a list whose row 0 is the
            // hint and whose default country is at index 5 selects index 5.
            val position = countryListAdapter!!.getPosition(getString(R.string.india))
            // Only countryCodeId is set here; countryCode keeps its current value until the
            // selection listener below reports a row.
            countryCodeId = allCountries!![position].id

            viewFile!!.findViewById<Spinner>(R.id.fragment_book_me_country_spinner).setSelection(
                position
            )

            AppUtils.logDebug(
                "Spinner pos",
                position.toString() + "  " + countryListAdapter!!.getItem(position)
                    .toString() + " " + countryCodeId
            )
        } catch (e: IndexOutOfBoundsException) {
            // Default country is missing from the list; keep no preselection
        }

        viewFile!!.findViewById<Spinner>(R.id.fragment_book_me_country_spinner)
            .onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Both the id and the dial code follow the reported row, even row 0, but the email
                // hint changes only for real rows.
                countryCodeId = allCountries!![position].id
                countryCode = allCountries!![position].countryCode
                AppUtils
                    .logDebug("UserRegisterActivity :", "position : $position : id : $countryCodeId")

                if (position != 0) {
                    // Country id 108 gets the email hint that matches its optional-email rule in
                    // validate; every other country gets the other hint.
                    if (countryCodeId == 108) {

                        viewFile!!.findViewById<TextInputLayout>(R.id.fragment_book_me_before_login_email_textInputLayout)
                            .hint = getString(R.string.activity_user_register_editText_email)
                    } else {
                        viewFile!!.findViewById<TextInputLayout>(R.id.fragment_book_me_before_login_email_textInputLayout)
                            .hint = getString(R.string.activity_user_register_editText_email1)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Shakes the call card once each time the view is created.
     */
    fun startUIAnimation() {

        val shakeAnimation = AnimationUtils.loadAnimation(
            mContext,
            R.anim.shake
        )
        viewFile!!.findViewById<CardView>(R.id.book_me_fragment_callme_floatingActionButton)
            .startAnimation(shakeAnimation)
    }

    /**
     * Shows a 12-hour time picker seeded with the current hour and minute. When the user confirms,
     * the listener stores startTime as hour:minute without zero padding (9:05 becomes "9:5") and
     * converts it to 12-hour text.
     */
    fun getTime(): String {
        var finalTime: String? = null
        // Get Current Time
        val c = Calendar.getInstance()
        mHour = c.get(Calendar.HOUR_OF_DAY)
        mMinute = c.get(Calendar.MINUTE)

        // Launch Time Picker Dialog
        val timePickerDialog = TimePickerDialog(
            mContext,
            R.style.DialogTheme,
            TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                startTime = "$hourOfDay:$minute"
                finalTime = convertToTweleveHrsTime(hourOfDay, minute)
            }, mHour, mMinute, false
        )
        timePickerDialog.show()

        return finalTime ?: ""

    }

    /**
     * Parses hour:minute with HH:mm and reformats it with hh.mm aa, so 14 and 5 give "14:5" and
     * then "02.05 PM" under an English locale. A parse failure is logged and yields an empty
     * string.
     */
    @SuppressLint("SimpleDateFormat")
    fun convertToTweleveHrsTime(hour: Int, minute: Int): String {

        val convertedDateString = "$hour:$minute"
        var result = ""
        try {
            var sdf = SimpleDateFormat("HH:mm")
            val mDate: Date? = sdf.parse(convertedDateString)
            sdf = SimpleDateFormat("hh.mm aa")
            result = sdf.format(mDate)
        } catch (e: ParseException) {
            AppUtils.logDebug("Date", e.toString())
        }
        return result
    }

    /**
     * Logs in directly for a Truecaller-matched number. The last ten digits act as username and
     * the booking's user_random_id as password, sent with grant type "password", an empty OTP and
     * the Truecaller flag 1. The reply returns as request type 3 with no loading text.
     */
    fun callOtpApi(userRandomId: String) {
        PrefsAccess.getStringPref(mContext!!, "client_id", "")
        PrefsAccess.getStringPref(mContext!!, "client_secret", "")

        val params: MutableMap<String, String> =
            HashMap()
        params[AppConstants.usernameKey()] =
            AppUtils.lastTenDigits(mobileNumberEditText!!.text.toString())
        params[AppConstants.passwordKey()] = userRandomId
        params[AppConstants.grantTypeKey()] = "password"
        params[AppConstants.scopeKey()] = "*"
        params[AppConstants.otpKey()] = ""
        params[AppConstants.trueCallerSmsKey()] = "1"
        ApiRequest(mContext!!).request(
            "otp",
            params,
            LoginResults::class.java,
            this,
            3,
            ""
        )

    }

    /**
     * Hands the login outcome to UserLoginAlbumHandler, which starts MainActivity and finishes the
     * host activity in three of its callbacks. Only ableToDownloadEvents adds frag = "2";
     * notAbleToDownloadEvents and closeDialog open MainActivity without it, and noEventsFound does
     * nothing.
     */
    fun afterLoginProcess() {
        UserLoginAlbumHandler(
            mContext!!,
            fragmentManager!!,
            completedAlbumExistOrNot!!,
            dbHelper!!,
            object : EventDownloadListener {
                override fun ableToDownloadEvents() {
                    AppUtils.logDebug(
                        "SettingsFragment: ",
                        "ShowExistingEvents() goToEventsFragment"
                    )
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.putExtra("frag", "2")
                    startActivity(
                        intent
                    )
                    activity!!.finish()
                }

                override fun noEventsFound() {}
                override fun notAbleToDownloadEvents() {

                    val intent = Intent(mContext, MainActivity::class.java)
                    startActivity(
                        intent
                    )
                    activity!!.finish()
                }

                override fun closeDialog() {

                    val intent = Intent(mContext, MainActivity::class.java)
                    startActivity(
                        intent
                    )
                    activity!!.finish()
                }

                fun closeCurrentActivity() {
                    activity!!.finish()
                }

            }).handleLoginResult()
    }

    /**
     * Fills the form from a Truecaller profile and remembers its number, so submitBookMeFrom can
     * tell whether the user kept it. The name is the first name plus the last name when one
     * exists, and the cursor is placed at its end.
     */
    fun setUserDetailsInForm(trueProfile: TrueProfile) {
        trueCallerPhoneNumber = AppUtils.lastTenDigits(trueProfile.phoneNumber)

        var name = trueProfile.firstName
        if (!trueProfile.lastName.isNullOrEmpty()) {
            name = name + " " + trueProfile.lastName
        }
        nameEditText!!.setText(name)
        nameEditText!!.setSelection(nameEditText!!.text!!.length)
        mobileNumberEditText!!.setText(trueCallerPhoneNumber)
        if (!trueProfile.email.isNullOrEmpty()) {
            emailEditText!!.setText(trueProfile.email.toString())
        }
        // first throws NoSuchElementException when no country's short code equals the profile's
        // country code; otherwise that row is selected and countryCodeId is updated.
        val pos = countryListAdapter!!.getPosition(allCountries!!.first { it.countryShortCode == trueProfile.countryCode }.name)
        countryCodeId = allCountries!![pos].id
        viewFile!!.findViewById<Spinner>(R.id.fragment_book_me_country_spinner).setSelection(pos)
    }

}
