/*
 * Lists the albums of one event: album rows and the event's URL and passcode row are read from the
 * local database, merged into one model per album and handed to EventAlbumsAdapter. The event id
 * arrives through the arguments bundle written by the companion factory, and onCreateView must set
 * dbHelper, view1 and eventId before fillPage runs. Tapping an album shows a message, waits one
 * second, then opens CurlActivity with album and event extras. The shared ClickGuard.isAllowed
 * flag is cleared after each launch and set again in onResume, so only one launch happens per
 * resume.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.helper.ClickGuard
import com.pellevia.photoalbum.pelleviaUser.adapter.EventAlbumsAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewEventAlbumsModel
import com.pellevia.photoalbum.pelleviaUser.utils.ProgressDialogHelper
import com.pellevia.photoalbum.pelleviaUser.utils.DialogUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EventDetailsActivity
import java.util.ArrayList

class EventsAlbumFragment : Fragment(), EventAlbumsAdapter.AlbumClickListener {
    var mContext: Context? = null
    var view1: View? = null
    var dbHelper: DatabaseHelper? = null
    var progressThread: Thread? = null
    var eventDetailsActivity: EventDetailsActivity? = null
    var customProgressDialog: ProgressDialogHelper? = null
    /**
     * Stays null without arguments, and fillModelClass then throws at eventId!!.
     */
    var eventId: Int? = null
    var adapter: EventAlbumsAdapter? = null

    companion object {
        /**
         * Stores the id under the "eventId" key that onCreateView reads back.
         */
        fun getEvenId(eventId: Int): EventsAlbumFragment {
            val fragment = EventsAlbumFragment()
            val args = Bundle()
            args.putInt("eventId", eventId)
            fragment.arguments = args
            return fragment
        }
    }

    private fun fillPage() {
        if (view1!!.findViewById<RecyclerView>(R.id.rv_view_my_album) != null) {
            view1!!.findViewById<RecyclerView>(R.id.rv_view_my_album).layoutManager = LinearLayoutManager(mContext)
        }
        adapter = EventAlbumsAdapter(mContext!!, fillModelClass(), this)
        view1!!.findViewById<RecyclerView>(R.id.rv_view_my_album).adapter = adapter
    }

    /**
     * Rebuilds the model list and pushes it into the existing adapter; does nothing if fillPage
     * has not yet created one.
     */
    fun restartAlbumAdapter() {
        adapter?.updateAlbums(fillModelClass())
    }

    /**
     * Returns one model per album row, or an empty list when there are none, and switches between
     * the warning layout and the list to match.
     */
    private fun fillModelClass(): MutableList<ViewEventAlbumsModel> {
        val albumsList = ArrayList<ViewEventAlbumsModel>()
        var cursor: Cursor? = null
        cursor = dbHelper?.getEventAlbums(eventId!!)

        var urlCursor: Cursor? = null
        // Positioned on the first row once; the loop never advances it, so every album gets the
        // same event fields.
        urlCursor = dbHelper?.getEventUrlAndPassCode(eventId!!)?.also { it.moveToFirst() }
        AppUtils.logDebug("Dumping Errors in EventsAlbumFragment", DatabaseUtils.dumpCursorToString(cursor))
        // Throws if dbHelper is null, since the count is forced with !!.
        if (cursor?.count!! > 0) {
            cursor.moveToFirst()
            view1!!.findViewById<ConstraintLayout>(R.id.album_frag_warning_layout).visibility = View.GONE
            view1!!.findViewById<RecyclerView>(R.id.rv_view_my_album).visibility = View.VISIBLE
            do {
                val mAlbumName = cursor.getString(cursor.getColumnIndex("album_name"))
                val mAlbumType = cursor.getInt(cursor.getColumnIndex("album_type"))
                val mAlbumCoverImageId = cursor.getInt(cursor.getColumnIndex("cover_image_id"))
                // Name and extension come from two separate lookups keyed by the album's
                // cover_image_id.
                val mCoverImageName = dbHelper?.getImageName(cursor.getInt(cursor.getColumnIndex("cover_image_id")))!!
                val mCoverImageExtension = dbHelper?.getImageExtension(cursor.getInt(cursor.getColumnIndex("cover_image_id")))!!
                val mAlbumId = cursor.getInt(cursor.getColumnIndex("album_id"))
                val mUpdatedAt = cursor.getInt(cursor.getColumnIndex("updated_at"))
                val mMusicId = cursor.getInt(cursor.getColumnIndex("musicId"))
                val albumOrientation = cursor.getString(cursor.getColumnIndex("album_orientation_type"))
                val albumSize = cursor.getString(cursor.getColumnIndex("album_image_size"))

                //Event Table Parameters
                val eventsRandomId = urlCursor!!.getString(urlCursor.getColumnIndex("random_id"))
                val eventsPasscode = urlCursor.getInt(urlCursor.getColumnIndex("passcode"))
                val eventsUrl = urlCursor.getString(urlCursor.getColumnIndex("url"))
                val eventType = urlCursor.getInt(urlCursor.getColumnIndex("event_type"))
                // Shadows the field, so the eventId!! below reads this copy.
                val eventId = this.eventId
                val albumPublishStatus = cursor.getInt(cursor.getColumnIndex("album_publish_status"))
                albumsList.add(ViewEventAlbumsModel(mAlbumName, mAlbumType, mAlbumCoverImageId, mCoverImageName, mCoverImageExtension, mAlbumId, mUpdatedAt, mMusicId, albumOrientation, albumSize, eventsRandomId, eventsPasscode, eventsUrl!!, eventType, eventId!!, albumPublishStatus))
            } while (cursor.moveToNext())
        } else {
            view1!!.findViewById<ConstraintLayout>(R.id.album_frag_warning_layout).visibility = View.VISIBLE
            view1!!.findViewById<RecyclerView>(R.id.rv_view_my_album).visibility= View.GONE
        }
        // Both cursors are closed only after the loop has finished; a failure here is printed and
        // the list is still returned.
        try {
            urlCursor?.close()
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return albumsList
    }

    inner class DownloadAlbumMusic : AsyncTask<String, Int, Boolean>() {
        override fun doInBackground(vararg params: String?): Boolean {
            // Prepares a looper on the worker thread for the dialog; Looper.loop() does not return
            // until that looper quits, so false is returned only afterwards.
            Looper.prepare()
            customProgressDialog!!.showDialog()
            Looper.loop()
            return false
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
        }
    }


    /**
     * Acts only while ClickGuard allows it; clearing the flag after startActivity makes later taps
     * do nothing until onResume sets it again.
     */
    private fun goToCurlActivity(mAlbumId: Int, mAlbumName: String, mAlbumType: Int, mAlbumLastUpdatedAt: Int, mAlbumMusicId: Int, mAlbumOrientation: String, albumSize: String, eventsRandomId: String, eventsPasscode: Int, eventsUrl: String, eventType: Int, eventId: Int) {
        AppUtils.logDebug("OnResumeEventAlbumFragment", ClickGuard.isAllowed.toString())

        if (ClickGuard.isAllowed) {
            // The "updated_at" extra uses this value read from the database at tap time, not the
            // mAlbumLastUpdatedAt argument.
            val mAlbumLastUpdatedAtInt = dbHelper?.getAlbumUpdatedAt(mAlbumId)
            val intent = Intent(mContext, CurlActivity::class.java)
            intent.putExtra("album_id", mAlbumId)
            intent.putExtra("album_name", mAlbumName)
            intent.putExtra("musicId", mAlbumMusicId)
            intent.putExtra("album_size", albumSize)
            intent.putExtra("album_type", mAlbumType)
            intent.putExtra("updated_at", mAlbumLastUpdatedAtInt)
            intent.putExtra("orientation", mAlbumOrientation)
            //For Event Related Data
            intent.putExtra("eventsRandomId", eventsRandomId)
            intent.putExtra("eventsPasscode", eventsPasscode)
            intent.putExtra("eventsUrl", eventsUrl)
            intent.putExtra("eventType", eventType)
            intent.putExtra("eventId", eventId)
            intent.putExtra("isNeedToRefresh",true)
            startActivity(intent)
            ClickGuard.isAllowed = false
            AppUtils.logDebug("CurlActivityEnters", "Enters")
        }
    }


    /**
     * Adapter callback for a tapped album; shows the preparing message, then defers the launch by
     * 1000 ms.
     */
    override fun albumClickListener(albumId: Int, albumName: String, albumType: Int, albumLastUpdatedAt: Int, musicId: Int, orientation: String, albumSize: String, eventsRandomId: String, eventsPasscode: Int, eventsUrl: String, eventType: Int, eventId: Int) {
        AppUtils.logDebug("EventsAlbumFragment: ", "albumClickListeneralbumClickListener() $isAdded")
        if (isAdded) {
            DialogUtils.showMessage(mContext!!, mContext!!.getString(R.string.preparing_your_album))
            val handler = Handler()
            handler.postDelayed({
                // Checked again because the fragment may be detached during the delay.
                if (isAdded) {
                    goToCurlActivity(albumId, albumName, albumType, albumLastUpdatedAt, musicId, orientation, albumSize, eventsRandomId, eventsPasscode, eventsUrl, eventType, eventId)
                }
            }, 1000)
        }
    }

    /**
     * Image decoding is delegated to the host activity, which is set only in onCreateView.
     */
    override fun getBitmapListener(imageName: String): Bitmap {
        return eventDetailsActivity!!.getDecryptedImageBitmap(imageName)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the database helper, dialogs, adapter and intents used after attach.
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE marks the window content as secure, which blocks screenshots of the album
        // list.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Inflate the layout for this fragment
        dbHelper = DatabaseHelper(mContext)
        view1 = inflater.inflate(R.layout.fragment_events_album, container, false)
        // Throws ClassCastException if the host is any other activity.
        eventDetailsActivity = activity as EventDetailsActivity
        customProgressDialog = ProgressDialogHelper(mContext!!, "")
        arguments?.let {
            // getInt yields 0 when the bundle lacks the key.
            eventId = it.getInt("eventId")
        }
        // Runs last, once view1, dbHelper and eventId are all set.
        fillPage()
        return view1
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Re-enables launching, so returning from CurlActivity allows the next album to open.
        ClickGuard.isAllowed = true
        AppUtils.logDebug("OnResumeEventAlbumFragment","OnResume")
    }
}
