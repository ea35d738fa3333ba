/*
 * Shows the studio's contact details (website, phone numbers, emails, social profiles and
 * address), first from the local database and then again after a background refresh. onCreateView
 * inflates the layout and builds the call intent and DatabaseHelper. It then calls
 * getContactUsDetails at once to show the stored rows, and starts a one-time WorkManager job; when
 * that job succeeds, getContactUsDetails runs again and rebuilds every section. Each pass copies
 * the cursor rows into the list fields and hands them to setContactUsDetails, which shows, hides
 * and binds each card. Phone taps come back through PhoneClickListener to callOnClickListener,
 * which either dials or asks for CALL_PHONE with request code 1 and finishes in
 * onRequestPermissionsResult.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ContactPhoneAdapter
import com.pellevia.photoalbum.pelleviaUser.adapter.ContactUsAdapter
import com.pellevia.photoalbum.pelleviaUser.adapter.SocialProfilesAdapter
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.ContactUsWorker
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUs
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsAddresses
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.contactUs.LContactUsSocialProfiles
import com.pellevia.photoalbum.pelleviaUser.presenter.NoOpApiCallback
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.DecayingCosineInterpolator
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1

class ContactUsFragment : Fragment(), ContactPhoneAdapter.PhoneClickListener
{
    // Created once in onCreateView as an ACTION_CALL intent; callOnClickListener sets its data to
    // the tapped number and onRequestPermissionsResult starts this same object, so a granted
    // permission dials whichever number was set last.
    var callIntent: Intent? = null
    internal var dbHelper: DatabaseHelper? = null
    // Filled by getContactUsDetails and passed into setContactUsDetails; the phone, email and
    // social lists are cleared at the start of each pass, so a reload after the worker finishes
    // replaces their rows rather than adding to them.
    val phoneNumberDetailsArrayList:ArrayList<LContactUs> = ArrayList()
    var emailAddressDetailsArrayList:ArrayList<LContactUs> = ArrayList()
    var socialProfileDetailsArrayList:ArrayList<LContactUsSocialProfiles> = ArrayList()
    var addressesDetailsArrayList:ArrayList<LContactUsAddresses> = ArrayList()
    var last_updated_at: String? = null
    var rootView: View? = null
    var networkCall: ApiRequest? = null
    var mActivity: MainActivity? = null
    var mContext: Context? = null
    // Each cursor field is reassigned with a fresh query on every getContactUsDetails call.
    var getPhoneNumberDetails: Cursor? = null
    var getEmailAddressDetails: Cursor? = null
    var getSocialProfilesDetails: Cursor? = null
    var getAddressesDetails: Cursor? = null
    var getWebsiteName: Cursor? = null
    // When the website query returns several rows the loop keeps only the last one; with no rows
    // it keeps its earlier value, and the starting empty value makes setContactUsDetails hide the
    // website card.
    var websiteUrl: String? = ""

    public var contactUsPresenterImpl: NoOpApiCallback? = null
        set(viewPresenter) {}


    internal var email_icon: TextView? = null
    internal var website_icon: TextView? = null
    internal var phone_icon: TextView? = null
    internal var contactUs: Button? = null

    // Rebuilds every section from the given data, recreating adapters and layout managers on each
    // call so a second pass after the worker replaces the old bindings; every lookup goes through
    // rootView, so the view must already be inflated.
    private fun setContactUsDetails(websiteUrl: String,
                                    phoneNumberDetailsArrayList:ArrayList<LContactUs>,
                                    emailAddressDetailsArrayList:ArrayList<LContactUs>,
                                    socialProfileDetailsArrayList:ArrayList<LContactUsSocialProfiles>,
                                    addressesDetailsArrayList:ArrayList<LContactUsAddresses>) {

        // Both an empty string and "0" count as no website, so the card is hidden in either case.
        if (websiteUrl == "" || websiteUrl == "0")
        {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_website_cardView).visibility=
                View.GONE

        }
        else
        {
            AppUtils.instance.logDebug("websiteUrl11", websiteUrl)
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_website_cardView).visibility=
                View.VISIBLE
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_website_textView)
                .setText(websiteUrl)

        }
        if (phoneNumberDetailsArrayList.isNotEmpty())
        {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_phoneNumber_cardView).visibility =
                View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_phoneNumber_recyclerView).layoutManager =
                LinearLayoutManager(mContext)
            // Registering this fragment as the listener is what routes a tapped number to
            // callOnClickListener.
            val phoneAdapter = ContactPhoneAdapter(mContext!!,
                phoneNumberDetailsArrayList, activity!!)
            phoneAdapter.setPhoneListener(this)
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_phoneNumber_recyclerView).adapter =
                phoneAdapter
        }
        else
        {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_phoneNumber_cardView).visibility =
                View.GONE
        }
        if (emailAddressDetailsArrayList.isNotEmpty())
        {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_emailAddress_cardView).visibility =
                View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_emailAddress_recyclerView).layoutManager =
                LinearLayoutManager(mContext)
            val emailAdapter = ContactUsAdapter(mContext!!,
                emailAddressDetailsArrayList)
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_emailAddress_recyclerView).adapter =
                emailAdapter
        }
        else
        {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_emailAddress_cardView).visibility =
                View.GONE
        }
        // Social profiles have no card; their heading TextView and RecyclerView are shown or
        // hidden together and laid out four per row.
        if (socialProfileDetailsArrayList.isNotEmpty())
        {
            AppUtils.instance.logDebug("ISNOTEmpty", "ISNOTEmpty")
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_socialProfiles_textView).visibility =
                View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView).visibility =
                View.VISIBLE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView).layoutManager =
                GridLayoutManager(mContext, 4)
            val socialProfilesAdapter = SocialProfilesAdapter(
                mContext!!, socialProfileDetailsArrayList
            )
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView).adapter =
                socialProfilesAdapter
        }
        else
        {
            AppUtils.instance.logDebug("ISEmptyARRAY", "ISEMPTY")
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_socialProfiles_textView).visibility =
                View.GONE
            rootView!!.findViewById<RecyclerView>(R.id.fragment_contact_us_studio_socialProfiles_recyclerView).visibility =
                View.GONE
        }
        if (addressesDetailsArrayList.isNotEmpty())
        {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_addresses_cardView).visibility =
                View.VISIBLE
            // Only the first address entry is displayed; for example an empty country turns
            // "State, ." into "State." through the second replace, leaving the rest of the string
            // unchanged.
            val address = (addressesDetailsArrayList[0].street + ", "
                    + addressesDetailsArrayList[0].locality + ",\n"
                    + addressesDetailsArrayList[0].district + "- "
                    + addressesDetailsArrayList[0].pincode + ",\n"
                    + addressesDetailsArrayList[0].state + ", "
                    + addressesDetailsArrayList[0].country + ".")
                .replace(", " + '\n' + " ,", ",")
                .replace(", .", ".")
            var firstWordReomved = ""
            // When the street is empty the first occurrence of " ," in the built string is
            // removed; otherwise the string is used as built.
            firstWordReomved = if (addressesDetailsArrayList[0].street == "")
            {
                address.replaceFirst(" ,", "")
            }
            else
            {
                address
            }
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).text =
                firstWordReomved.replace("-,", ",")
            // The click reads the TextView's text at tap time, so the map search uses exactly what
            // is displayed, including the line breaks added above.
            rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).setOnClickListener(
                object : View.OnClickListener
                {
                    override fun onClick(view: View)
                    {
                        view.startAnimation(
                            AnimationUtils.loadAnimation(
                                mContext,
                                R.anim.button_click_animation
                            )
                        )
                        callMap(rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).text.toString())
                    }
                })
            // The map icon opens the same search as tapping the address text.
            rootView!!.findViewById<ConstraintLayout>(R.id.fragment_contact_us_studio_addresses_mapIcon_constraintLayout).setOnClickListener(
                object : View.OnClickListener
                {
                    override fun onClick(view: View)
                    {
                        view.startAnimation(
                            AnimationUtils.loadAnimation(
                                mContext,
                                R.anim.button_click_animation
                            )
                        )
                        callMap(rootView!!.findViewById<TextView>(R.id.fragment_contact_us_studio_addresses_textView).text.toString())
                    }
                })
        }
        else
        {
            rootView!!.findViewById<CardView>(R.id.fragment_contact_us_studio_addresses_cardView).visibility =
                View.GONE
        }
    }

    // Enqueues a new one-time ContactUsWorker on every call and watches its state; the observer is
    // bound to viewLifecycleOwner, so it stops once the view is destroyed and never reaches
    // rootView after that.
    private fun startWorkerToGetContactUsData()
    {
        val mWorkRequest = OneTimeWorkRequest.Builder(ContactUsWorker::class.java).build()

        val workManager = WorkManager.getInstance(mContext!!)

        workManager.enqueue(mWorkRequest)
        workManager.getWorkInfoByIdLiveData(mWorkRequest.id)
            .observe(viewLifecycleOwner,
                Observer<WorkInfo?> { workInfo ->
                    AppUtils.instance.logDebug("ContactUs", workInfo.toString())

                    // Only SUCCEEDED triggers a reload; ENQUEUED, RUNNING, FAILED and other states
                    // leave the stored details on screen as they are.
                    when (workInfo!!.state)
                    {
                        WorkInfo.State.SUCCEEDED ->
                        {
                            // The default of true means a worker that succeeds without writing
                            // "isSuccess" still causes a reload; only an explicit false skips it.
                            val isSuccess =
                                workInfo.outputData.getBoolean(
                                    "isSuccess",
                                    true
                                )
                            if (isSuccess) { getContactUsDetails() }

                        }
                        else -> {}
                    }
                })
    }

    // Opens a Google Maps search for the address text; the geo:0,0?q= form asks for a search by
    // query rather than for fixed coordinates.
    fun callMap(address: String)
    {
        val uri =
            Uri.parse("geo:0,0?q=$address")
        val mapIntent = Intent(Intent.ACTION_VIEW, uri)
        mapIntent.setPackage("com.google.android.apps.maps")
        // If no activity in the Maps package can handle the intent, resolveActivity returns null
        // and the tap does nothing.
        if (mapIntent.resolveActivity(mContext!!.packageManager) != null)
        {
            startActivity(mapIntent)
        }
    }



    // Called by ContactPhoneAdapter when a number is tapped; the data is set before the permission
    // check so that a later grant in onRequestPermissionsResult dials the same number.
    override fun callOnClickListener(phoneNumber:String)
    {
        val abcd: String = "tel:$phoneNumber";
        callIntent!!.data = Uri.parse(abcd)

        if (ContextCompat.checkSelfPermission(
                mContext!!,
                Manifest.permission.CALL_PHONE
            ) == PackageManager.PERMISSION_GRANTED
        )
        {
            // The SecurityException is caught and printed, so a failed call start does not crash
            // the screen.
            try
            {
                mContext!!.startActivity(callIntent)
            } catch (ex: SecurityException)
            {
                ex.printStackTrace()
            }
        }
        else
        {
            // Request code 1 must match the branch in onRequestPermissionsResult, or a grant will
            // not place the call.
            ActivityCompat.requestPermissions(
                activity!!, arrayOf(Manifest.permission.CALL_PHONE), 1
            )
        }
    }

    // Re-queries all five tables, copies their rows into the list fields and renders them; it runs
    // once from onCreateView and again after each successful worker run.
    fun getContactUsDetails()
    {
        getWebsiteName = dbHelper!!.contactWebsites
        getPhoneNumberDetails = dbHelper!!.getPhones()
        getEmailAddressDetails = dbHelper!!.emails
        getSocialProfilesDetails = dbHelper!!.getSocialProfiles()
        getAddressesDetails = dbHelper!!.addressCursor

        phoneNumberDetailsArrayList.clear()
        emailAddressDetailsArrayList.clear()
        socialProfileDetailsArrayList.clear()

        // Each block checks count and then moveToFirst before the do-while loop, because the loop
        // body reads the current row before advancing and would fail on an empty cursor.
        if (getWebsiteName!!.count > 0)
        {
            if (getWebsiteName!!.moveToFirst())
            {
                do
                {
                    websiteUrl =
                        getWebsiteName!!.getString(getWebsiteName!!.getColumnIndex("website"))
                }
                while (getWebsiteName!!.moveToNext())
            }
        }

        if (getPhoneNumberDetails!!.count > 0)
        {
            if (getPhoneNumberDetails!!.moveToFirst())
            {
                do
                {
                    val phoneNumber =
                        getPhoneNumberDetails!!.getString(getPhoneNumberDetails!!.getColumnIndex("phone_number"))

                    phoneNumberDetailsArrayList.add(LContactUs (phoneNumber))
                }
                while (getPhoneNumberDetails!!.moveToNext())
            }
        }
        if (getEmailAddressDetails!!.count > 0)
        {
            if (getEmailAddressDetails!!.moveToFirst())
            {
                do
                {
                    val emailAddress =
                        getEmailAddressDetails!!.getString(getEmailAddressDetails!!.getColumnIndex("email_address"))

                    emailAddressDetailsArrayList.add(LContactUs(emailAddress))
                }
                while (getEmailAddressDetails!!.moveToNext())
            }
        }
        if (getSocialProfilesDetails!!.count > 0)
        {
            if (getSocialProfilesDetails!!.moveToFirst())
            {
                do
                {
                    // Rows whose social_profile is an empty string are skipped, so a table holding
                    // only empty profiles leaves the list empty and hides the section.
                    if (getSocialProfilesDetails!!.getString(
                            getSocialProfilesDetails!!
                                .getColumnIndex("social_profile")
                        ) != ""
                    )
                    {
                        val socialType =
                            getSocialProfilesDetails!!.getString(
                                getSocialProfilesDetails!!
                                    .getColumnIndex("social_profile_type")
                            )
                        val socialProfile =
                            getSocialProfilesDetails!!.getString(
                                getSocialProfilesDetails!!
                                    .getColumnIndex("social_profile")
                            )

                        socialProfileDetailsArrayList.add(LContactUsSocialProfiles(socialType, socialProfile))
                    }
                }
                while (getSocialProfilesDetails!!.moveToNext())
            }
        }

        if (getAddressesDetails!!.count > 0)
        {
            if (getAddressesDetails!!.moveToFirst())
            {
                do
                {
                    val street =
                        getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("street"))
                    val locality =
                        getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("locality"))
                    val district =
                        getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("district"))
                    val state =
                        getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("state"))
                    val country =
                        getAddressesDetails!!.getString(getAddressesDetails!!.getColumnIndex("country"))
                    // The pincode is read with getInt, unlike the other address columns, which are
                    // read as strings.
                    val pincode =
                        getAddressesDetails!!.getInt(getAddressesDetails!!.getColumnIndex("pincode"))

                    addressesDetailsArrayList.add(LContactUsAddresses(street, locality, district, state, country, pincode))
                }
                while (getAddressesDetails!!.moveToNext())
            }
        }
        AppUtils.instance.logDebug("socialProfileDetailsArrayList", socialProfileDetailsArrayList.toString())
        // websiteUrl is passed as the value from the last website row, or its earlier value when
        // the table is empty.
        setContactUsDetails(websiteUrl!!, phoneNumberDetailsArrayList, emailAddressDetailsArrayList, socialProfileDetailsArrayList , addressesDetailsArrayList)
    }

    // mContext is set here, before onCreateView, which uses it for DatabaseHelper, the adapters
    // and WorkManager.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?

    ): View? {
        // FLAG_SECURE is set on the host activity's window, which keeps its content out of
        // screenshots and the recent-apps preview; nothing in this fragment clears it again.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        rootView = inflater.inflate(R.layout.fragment_contact_us_studio1, container, false)
        callIntent = Intent(Intent.ACTION_CALL)
        dbHelper = DatabaseHelper(mContext!!)
        // The cast requires the fragment to be hosted by MainActivity and throws otherwise.
        mActivity = getActivity() as MainActivity
        mActivity!!.waveHeader!!.visibility = View.VISIBLE
        // Clears OtpCheckActivity1.isNeedToShowContactUsPage now that this page has been opened.
        OtpCheckActivity1.isNeedToShowContactUsPage = false

        getContactUsDetails() // show the details stored in the local database
        startWorkerToGetContactUsData() // refresh the details in the background and reload them on success

        return rootView
    }

    // Handles the CALL_PHONE request made in callOnClickListener; on a grant it starts the intent
    // with the number set before the request, and on a denial or a cancelled request it does
    // nothing.
    override fun onRequestPermissionsResult(requestCode: Int,
                                         permissions: Array<String>, grantResults: IntArray)
    {
        when (requestCode)
        {
            1 ->
            {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.size > 0  && grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    mContext!!.startActivity(callIntent)
                }
            }
        }

    }

    // Bounces the map icon every 1500 ms using the bounce animation with
    // DecayingCosineInterpolator(0.2, 20.0); the runnable reposts itself on its own handler, so
    // the loop keeps going after the first post.
    fun startUIAnimation() {

        // Handler() with no argument binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        val handler = Handler()
        val run = object : Runnable {
            override fun run() {
                val animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce)
                val interpolator = DecayingCosineInterpolator(
                    0.2, 20.0)
                animation.interpolator = interpolator
                rootView!!.findViewById<ConstraintLayout>(R.id.fragment_contact_us_studio_addresses_mapIcon_constraintLayout).startAnimation(animation)
                handler.postDelayed(this, 1500)
            }
        }
        Handler().post(run)
    }
}
