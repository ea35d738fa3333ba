/*
 * Shows one event's invitation cover image and its list of durations, both read from the local
 * database for the event id passed in the fragment arguments. onCreateView marks the window
 * secure, inflates the layout and reads the id. It then calls loadInvitationDetails, which copies
 * two cursors into lists, closes them and passes the lists to setInvitationDetails; that method
 * picks which views to show from which lists are empty. setInvitationView decodes the first
 * invitation image through the host EventDetailsActivity and sets imageExistOrNot. The cover click
 * listener reads that flag to choose between an alert toast and opening ImageViewSliderActivity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.config.IntentKeys
import com.pellevia.photoalbum.pelleviaUser.adapter.DurationDetailsAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.DurationDetails
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.InvitationDetails
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ImageViewSliderActivity

import java.io.File

class EventsHomeFragment : Fragment() {
    /**
     * Each invitation row overwrites this, so after loading it holds the last row's name; with no
     * rows it stays "".
     */
    var invitationName:String? =""
    /**
     * File names (image name plus extension) of every invitation row, rebuilt by setInvitationView
     * and sent to the slider activity.
     */
    var invitationImages: ArrayList<String> = ArrayList<String>()
    var intent: Intent? = null
    var dbHelper: DatabaseHelper? = null
    /**
     * Stays null when no arguments were set, but loadInvitationDetails requires it to be non-null.
     */
    var eventId: Int? = null
    var mContext: Context?  = null
    var file: File? = null
    var viewFrag: View? = null
    /**
     * Both cursors are opened and closed inside loadInvitationDetails; they are not read after
     * that.
     */
    var getDurationDetails:Cursor? = null
    var getInvitationDetails:Cursor? = null
    var eventDetailsActivity:EventDetailsActivity? = null
    var invitationBitmapImage:Bitmap? = null
    /**
     * Inverted sense: true means the first invitation image file is missing. It starts false, so
     * with no invitations a tap falls through to goToImageSliderActivity, which shows "No
     * Invitation Images" because the list is empty.
     */
    var imageExistOrNot: Boolean = false

    companion object{
        /**
         * Stores the id under "eventId", the same key onCreateView reads back.
         */
        fun getEvenId(eventId: Int): EventsHomeFragment {
            val eventsHomeFragment = EventsHomeFragment()
            val bundle = Bundle()
            bundle.putInt("eventId", eventId)
            eventsHomeFragment.arguments = bundle
            return eventsHomeFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // FLAG_SECURE is set on the whole host activity window, so screenshots are blocked for it.
        // Nothing here clears it when the fragment leaves.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)

        viewFrag = inflater.inflate(R.layout.fragment_event_home, container, false)
        // mContext is already set here because onAttach runs before onCreateView in the fragment
        // lifecycle.
        dbHelper = DatabaseHelper(mContext)
        // The host must be an EventDetailsActivity, otherwise this cast throws; setInvitationView
        // needs it to decrypt the cover image.
        eventDetailsActivity = activity as EventDetailsActivity

        //getting event id from arguments
        val bundle = this.arguments

        if (bundle != null){
            eventId = bundle.getInt("eventId")
        }

        // Runs on the calling thread, so the database reads and image decoding finish before the
        // view is returned.
        loadInvitationDetails()

        val coverImage: ImageView = viewFrag!!.findViewById(R.id.adapter_view_event_fragment_cover_imageView1)

        coverImage.setOnClickListener {
            if (imageExistOrNot) {
                CustomToast.showAlertToast(mContext!!, resources.getString(R.string.no_data_added)) //When Image Not available Error Msg
            }else{
                goToImageSliderActivity()
            }
        }

        return viewFrag
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    /**
     * Sends only bare file names, without the folder, plus the invitation name as the title extra.
     */
    private fun goToImageSliderActivity() {
        if (invitationImages.isNotEmpty()) {
            intent = Intent(mContext, ImageViewSliderActivity::class.java)//Redirect to Image Slider Activity
            intent!!.putExtra(IntentKeys.INSTANCE.invitationName,invitationName)
            intent!!.putExtra(IntentKeys.INSTANCE.invitationImagesFolder, invitationImages)
            startActivity(intent)
        } else {
            CustomToast.showAlertToast(mContext!!, "No Invitation Images") //When Image not in list
        }
    }

    /**
     * These lists are fields so the same instances are cleared and refilled on every load.
     */
    var invitationDetails : ArrayList<InvitationDetails> = ArrayList<InvitationDetails>()
    val durationDetails : ArrayList<DurationDetails> = ArrayList<DurationDetails>()
    /**
     * Holds the decrypted cover bitmap from the host activity; Bitmap.createBitmap builds the
     * displayed image from it.
     */
    var tmp: Bitmap? = null

    /**
     * Set Invitation details for this method
     * */
    private fun setInvitationDetails(
        invitationName: String,
        invitationDetails: ArrayList<InvitationDetails>,
        durationDetails: ArrayList<DurationDetails>
    ) {
        val invitationNameTextView: TextView = viewFrag!!.findViewById(R.id.adapter_view_event_fragment_album_name_textView)
        invitationNameTextView.text = invitationName

        AppUtils.logDebug("invitationImage",""+invitationDetails +" -- "+ durationDetails)
        // Four cases: both lists filled, or invitations only, go to setInvitationView; durations
        // only hides the cover card and shows the durations; both empty hides the content and
        // shows the error message.
        if (invitationDetails.isNotEmpty() && durationDetails.isNotEmpty()){
            AppUtils.logDebug("invitationImage1",""+invitationDetails +" -- "+ durationDetails)
            setInvitationView(invitationDetails,durationDetails)
        }else if (invitationDetails.isEmpty() && durationDetails.isNotEmpty()){
            AppUtils.logDebug("invitationImage2",""+invitationDetails +" -- "+ durationDetails)
            // No invitation exists, so the cover card is hidden while the duration list stays
            // visible.
            val cardView: CardView = viewFrag!!.findViewById(R.id.home_fragment_invitation_cardView)
            cardView.visibility = View.GONE
            val constraintLayout: ConstraintLayout = viewFrag!!.findViewById(R.id.fragment_event_home_constraintLayout1)
            constraintLayout.visibility = View.VISIBLE
            val durationRecyclerView: RecyclerView = viewFrag!!.findViewById(R.id.fragment_event_name_recyclerView)
            durationRecyclerView.layoutManager = LinearLayoutManager((mContext))
            durationRecyclerView.adapter = DurationDetailsAdapter(mContext!!,durationDetails,eventId)
            val invitationErrorMessage: TextView = viewFrag!!.findViewById(R.id.fragment_event_home_invitation_error_message)
            invitationErrorMessage.visibility = View.GONE
        }else if (invitationDetails.isNotEmpty() && durationDetails.isEmpty()){
            AppUtils.logDebug("invitationImage3",""+invitationDetails +" -- "+ durationDetails)
            // setInvitationView skips the RecyclerView when durationDetails is empty, so only the
            // cover part is filled in.
            setInvitationView(invitationDetails,durationDetails)
        }else if (invitationDetails.isEmpty() && durationDetails.isEmpty()){
            val constraintLayout: ConstraintLayout = viewFrag!!.findViewById(R.id.fragment_event_home_constraintLayout1)
            constraintLayout.visibility = View.GONE
            val invitationErrorMessage: TextView = viewFrag!!.findViewById(R.id.fragment_event_home_invitation_error_message)
            invitationErrorMessage.visibility = View.VISIBLE
        }
    }

    private fun setInvitationView(
        invitationDetails: ArrayList<InvitationDetails>,
        durationDetails: ArrayList<DurationDetails>
    ) {
            val constraintLayout1: ConstraintLayout = viewFrag!!.findViewById(R.id.fragment_event_home_constraintLayout1)
            constraintLayout1.visibility = View.VISIBLE
            val invitationErrorMessage: TextView = viewFrag!!.findViewById(R.id.fragment_event_home_invitation_error_message)
            invitationErrorMessage.visibility = View.GONE
            val directory = context?.getExternalFilesDir(null)
            // Only the first invitation's file is checked, built by plain string joining as
            // <external files dir>/<main_folder_name>/<image name><extension>, with no separator
            // between name and extension.
            file = File(directory, getString(R.string.main_folder_name)+"/"+invitationDetails[0].invitationImageName+invitationDetails[0].invitationImageExtension)
            // Cleared before filling so repeated loads do not duplicate names.
            invitationImages.clear()
            for (j in invitationDetails.indices) {
                invitationImages.add(invitationDetails[j].invitationImageName+invitationDetails[j].invitationImageExtension)
            }
            if (file!!.exists()){
                // The file exists, so a tap on the cover opens the slider instead of showing the
                // no-data toast.
                imageExistOrNot = false
                tmp = eventDetailsActivity!!.getDecryptedImageBitmap(invitationDetails[0].invitationImageName+invitationDetails[0].invitationImageExtension)
                invitationBitmapImage = Bitmap.createBitmap(tmp!!)
                val coverImage: ImageView = viewFrag!!.findViewById(R.id.adapter_view_event_fragment_cover_imageView1)
                coverImage.setImageBitmap(invitationBitmapImage)
                AppUtils.logDebug("Invitation Images :","File ${invitationDetails[0].invitationImageName+invitationDetails[0].invitationImageExtension} exists")
            }else{
                // The cover ImageView keeps its layout image, and taps show the no_data_added
                // toast.
                imageExistOrNot = true
            }

            if (durationDetails.isNotEmpty()) {
                val durationRecyclerView: RecyclerView = viewFrag!!.findViewById(R.id.fragment_event_name_recyclerView)
                durationRecyclerView.layoutManager = LinearLayoutManager((mContext))
                durationRecyclerView.adapter = DurationDetailsAdapter(mContext!!,durationDetails,eventId)
            }
    }

    /**
     * Network Error Alert Dialog Box
     */
    private fun showNetworkError(){
        val networkErrorAlertDialog: AlertDialog = AlertDialog.Builder(mContext!!,R.style.AlertDialogTheme).create()
        networkErrorAlertDialog.setTitle(resources.getString(R.string.you_are_offline))
        networkErrorAlertDialog.setMessage(resources.getString(R.string.check_connection))

        // Outside taps do not close the dialog, so it is left only through the button.
        networkErrorAlertDialog.setCanceledOnTouchOutside(false)
        networkErrorAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,"Retry"
        ) { _, _ ->
            if (ConnectivityHelper.instance.isOnline(mContext!!)){
                networkErrorAlertDialog.dismiss()
            }
            goToImageSliderActivity()
        }
        networkErrorAlertDialog.show()
    }

    fun loadInvitationDetails() {
        // Requires both dbHelper and eventId; they are set in onCreateView before this call.
        getInvitationDetails = dbHelper!!.getInvitationsByEvent(eventId!!)
        AppUtils.logDebug("EventsHomeFragment :","inside getInvitationDetails() Invitation ${DatabaseUtils.dumpCursorToString(getInvitationDetails)}")
        getDurationDetails = dbHelper!!.getDurations(eventId!!)
        AppUtils.logDebug("EventsHomeFragment :","inside getInvitationDetails() Duration${DatabaseUtils.dumpCursorToString(getDurationDetails)}")

        invitationDetails.clear()
        durationDetails.clear()
        //fill invitation details
        if (getInvitationDetails!!.count > 0) {
            getInvitationDetails!!.moveToFirst()
            do {
                // Column indexes are looked up by name on each row. For example, rows named "A"
                // then "B" leave invitationName as "B".
                invitationName =getInvitationDetails!!.getString(getInvitationDetails!!.getColumnIndex("invitation_name"))
                val image:String = getInvitationDetails!!.getString(getInvitationDetails!!.getColumnIndex("image"))
                val imageExtension:String = getInvitationDetails!!.getString(getInvitationDetails!!.getColumnIndex("image_extension"))

                invitationDetails.add(
                    InvitationDetails(
                        image,
                        imageExtension
                    )
                )
            } while (getInvitationDetails!!.moveToNext())
        }
        //fill duration details
        if (getDurationDetails!!.count > 0) {
            getDurationDetails!!.moveToFirst()
            do {
                val durationsName:String =getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("name"))
                val date:String = getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("durations_date"))
                val startTime:String = getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("start_time"))
                val endTime:String = getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("end_time"))
                val street:String = getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("street"))
                val locality:String = getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("locality"))
                val district:String = getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("district"))
                val state:String = getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("state"))
                val country:String = getDurationDetails!!.getString(getDurationDetails!!.getColumnIndex("country"))
                // The pin code is read as an Int, unlike the other columns, which are read as
                // strings.
                val pinCode:Int = getDurationDetails!!.getInt(getDurationDetails!!.getColumnIndex("pincode"))
                durationDetails.add(DurationDetails(
                    durationsName,
                    date,
                    startTime,
                    endTime,
                    street,
                    locality,
                    district,
                    state,
                    country,
                    pinCode
                )
                )
            } while (getDurationDetails!!.moveToNext())
        }
        // Closing is safe at this point because every value has already been copied into the lists
        // above.
        getInvitationDetails!!.close()
        getDurationDetails!!.close()
        // Lists are filled before this call, so the view branch reflects the current database
        // rows.
        setInvitationDetails(invitationName!!,invitationDetails,durationDetails)
    }
}
