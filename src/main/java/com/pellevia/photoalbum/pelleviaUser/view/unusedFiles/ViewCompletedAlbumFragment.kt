/*
 * Shows a user's albums from the local database, or a warning when there are none. When the view
 * is created, the fragment opens a DatabaseHelper and reads a cursor from it. If that cursor is
 * empty, it shows a warning layout and a message. If it has rows and the cover-image query also
 * has rows, it starts DownloadImagesActivity; otherwise it fills a RecyclerView whose adapter
 * calls back into albumClickListener. A tap either opens CurlActivity or shows a login dialog that
 * calls back gotoLoginAcitivity. mContext must be set in onAttach before onCreateView runs, and
 * the helper is closed in onDetach.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.ViewAlbumsStudioAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumActionListener
import com.pellevia.photoalbum.pelleviaUser.listener.DownloadListener
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewAlbumsFragmentModel
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.DownloadImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.GotoLoginActivityDialog

/**
 * Implements both listener interfaces so the adapter, the login dialog and the download flow can
 * call back into this fragment.
 */
class ViewCompletedAlbumFragment : Fragment(), AlbumActionListener, DownloadListener {
    /**
     * Set in onAttach and read with !! in onCreateView and the page-filling methods, so those must
     * run only while the fragment is attached.
     */
    internal var mContext: Context? = null
    internal var layout: View? = null
    internal var dbHelper: DatabaseHelper? = null
    internal var recyclerView: RecyclerView? = null

    internal var albumNames: List<ViewAlbumsFragmentModel>? = null
    var viewAlbumCount: Int? = null
    var no_albums: Boolean = false
    /**
     * Set to true only when the positive button in getStoragePermission sends the user to the app
     * settings screen.
     */
    private var sentToSettings = false
    /**
     * Request code for the settings screen started from getStoragePermission; onActivityResult
     * treats it the same as any other result.
     */
    private val REQUEST_PERMISSION_SETTING = 102
    var mMainActivity: MainActivity? = null
    private val PERMISSION_CALLBACK_CONSTANT = 101
    private var txtBxErrorMessage: TextView? = null


    /**
     * Chooses what the page shows from two cursors: no rows in the first shows the warning, cover
     * rows start the download screen, and no cover rows fill the list directly.
     */
    private fun checkImages() {
        val c = dbHelper?.getNullCursor()
        if (c != null && c.moveToFirst()) {
            layout!!.findViewById<ConstraintLayout>(R.id.warning_layout).setVisibility(View.GONE)
            txtBxErrorMessage!!.visibility = View.GONE

            // The argument 1 is passed through to the helper as it stands.
            var c1 = dbHelper?.getAlbumCoverImages(1)
            AppUtils.logDebug("ViewCompletedAlbumFragment :", DatabaseUtils.dumpCursorToString(c1))
            // The count is read before the cursor is closed on the next line, because a closed
            // cursor can no longer be queried.
            val hasCovers = c1!!.count > 0
            c1.close()
            if (hasCovers) {
                val intent = Intent(mContext, DownloadImagesActivity::class.java)
                intent.putExtra("page_status", 0)
                intent.putExtra("albumId", 0)
                // Started with request code 1; when this activity returns, onActivityResult
                // restarts MainActivity.
                startActivityForResult(intent, 1)
            } else {
                fillPage()
            }
        } else {
            layout!!.findViewById<ConstraintLayout>(R.id.warning_layout).setVisibility(View.VISIBLE)
            layout!!.findViewById<ImageView>(R.id.no_images_available).setVisibility(View.VISIBLE)
            txtBxErrorMessage!!.setText(mContext!!.getResources().getString(R.string.no_album_available_for_your_account))
            txtBxErrorMessage!!.visibility = View.VISIBLE
        }
        // Closes the first cursor on both branches; the safe call skips this when the helper
        // returned null.
        c?.close()
    }

    private fun checkPermission() {
        checkImages()
    }

    override fun shareAlbum(albumUrl: String, passcode: String) {

    }

    /**
     * Replaces albumNames with a new empty list on every call, logs a dump of the cursor, closes
     * the cursor and returns the list.
     */
    private fun fillModelClass(): List<ViewAlbumsFragmentModel>? {
        albumNames = ArrayList<ViewAlbumsFragmentModel>()
        val c = dbHelper?.getNullCursor()
        AppUtils.logDebug("Dumping Errors in ViewCompletedAlbum", DatabaseUtils.dumpCursorToString(c))
        if (c!!.count > 0) {
            c.moveToFirst()
            while (c.moveToNext()) {
            }
        }
        // A failure while closing is only printed, so the list is still returned.
        try {
            c.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return albumNames!!
    }

    /**
     * Builds a new adapter on every call and registers this fragment as its click listener, so
     * taps reach albumClickListener.
     */
    private fun fillPage() {
        recyclerView?.setLayoutManager(LinearLayoutManager(mContext))
        val adapter = ViewAlbumsStudioAdapter(mContext!!, fillModelClass()!!)
        adapter.setClickListener(this)
        recyclerView?.setAdapter(adapter)
    }

    /**
     * Takes one of three branches when the permission is not granted. If a rationale should be
     * shown, a dialog asks again. If the stored flag is still false, the permission is requested
     * directly. Otherwise a dialog sends the user to the app settings screen. For example, on a
     * first call with no rationale the flag is false, so the request is made directly; the flag is
     * then saved as true, so a later call with no rationale opens the settings dialog.
     */
    private fun getStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                builder.setTitle(mContext?.getString(R.string.need_storage_permission))
                builder.setMessage(mContext?.getString(R.string.this_app_needs_storage_permission))
                builder.setPositiveButton(resources.getString(R.string.grant)) { dialog, which ->
                    AppUtils.logDebug("ViewCompletedAlbumFragment:", "inside first if")
                    dialog.dismiss()
                    requestPermissionForStorage()
                }

                builder.setNegativeButton(resources.getString(R.string.cancel1)) { dialog, which ->
                    dialog.dismiss()
                }
                builder.show()
            } else if (PrefsAccess.getBooleanPref(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE, false) == false) {
                //just request the permission
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
            } else {
                val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                builder.setTitle(mContext?.getString(R.string.need_storage_permission))
                builder.setMessage(mContext?.getString(R.string.this_app_needs_storage_permission))
                builder.setPositiveButton(resources.getString(R.string.grant)) { dialog, which ->
                    AppUtils.logDebug("ViewCompletedAlbumFragment:", "inside second if")
                    dialog.dismiss()
                    sentToSettings = true
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", activity!!.packageName, null)
                    intent.data = uri
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                }

                builder.setNegativeButton(resources.getString(R.string.cancel1)) { dialog, which ->
                    dialog.dismiss()
                }
                builder.show()
            }

            // Saved after every branch, so any later call without a rationale takes the settings
            // branch.
            PrefsAccess.putBooleanPref(mContext!!, Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        }


    }

    /**
     * Requests the permission through the host activity using request code 1, the same code that
     * onRequestPermissionsResult checks.
     */
    private fun requestPermissionForStorage() {
        ActivityCompat.requestPermissions(mContext as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
    }

    /**
     * Handles only request code 1. It checks the permission again instead of reading grantResults.
     * If the permission is still denied, it either asks again behind a rationale dialog or shows a
     * toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val builder = AlertDialog.Builder(activity!!, R.style.AlertDialogTheme)
                    builder.setTitle(mContext?.getString(R.string.need_storage_permission))
                    builder.setMessage(mContext?.getString(R.string.this_app_needs_storage_permission))
                    builder.setPositiveButton(resources.getString(R.string.grant)) { dialog, which ->
                        AppUtils.logDebug("ViewCompletedAlbumFragment:", "inside onRequestPermissionsResult if")
                        dialog.dismiss()
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                    }

                    builder.setNegativeButton(resources.getString(R.string.cancel1)) { dialog, which -> dialog.dismiss() }
                    builder.show()
                } else {
                    Toast.makeText(activity, "Unable to get Permission", Toast.LENGTH_LONG).show()
                }
            }
        }
    }


    /**
     * Album type 4 opens without calling canViewAlbum. Any other type opens only when the helper
     * allows it. For example, type 2 with canViewAlbum false shows the login dialog instead.
     */
    override fun albumClickListener(album_id: Int, album_name: String, album_type: Int, updated_at: Int, music: String, orientation: String, size: String, albumUrl: String, passcode: String) {
        if (album_type == 4 || dbHelper!!.canViewAlbum(album_id)) {
            goToCurlActivity(album_id, album_name, album_type, updated_at, music, orientation, size, albumUrl, passcode)
        } else {
            val gotoLoginActivityDialog = GotoLoginActivityDialog()
            // The dialog receives this fragment as its listener, and that listener is how it
            // reaches gotoLoginAcitivity.
            gotoLoginActivityDialog.moveToLoginListener(this)
            gotoLoginActivityDialog.show(fragmentManager!!, "fragment")
        }
    }

    /**
     * Called when a download finishes, and rebuilds the list from the database.
     */
    fun downloadCompleteListener() {
        fillPage()
    }

    /**
     * Copies every argument into an extra under its own key; size is sent as "album_size" and
     * albumUrl as "album_url".
     */
    fun goToCurlActivity(album_id: Int, album_name: String, album_type: Int, updated_at: Int, music: String, orientation: String, size: String, albumUrl: String, passcode: String) {
        val intent = Intent(mContext, CurlActivity::class.java)
        intent.putExtra("album_id", album_id)
        intent.putExtra("album_name", album_name)
        intent.putExtra("music", music)
        intent.putExtra("album_size", size)
        intent.putExtra("album_type", album_type)
        intent.putExtra("updated_at", updated_at)
        intent.putExtra("album_url", albumUrl)
        intent.putExtra("passcode", passcode)
        intent.putExtra("orientation", orientation)
        startActivity(intent)
    }

    /**
     * Finishes the host activity after starting the login screen, so Back does not return to it.
     */
    override fun gotoLoginAcitivity() {
        val intent = Intent(mContext, UserLoginActivity::class.java)
        startActivity(intent)
        activity!!.finish()
    }

    /**
     * Ignores the request code and the result code. Whether it follows the download screen (code
     * 1) or the settings screen (code 102), it starts MainActivity with an empty "frag" extra and
     * finishes the current activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        val intent1 = Intent(mContext, MainActivity::class.java)
        intent1.putExtra("frag", "")
        startActivity(intent1)
        activity?.finish()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for the rest of the lifecycle, because onCreateView and the dialogs use it.
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // FLAG_SECURE stops screenshots of this window and blanks its content in the recent-apps
        // view.
        activity!!.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        layout = inflater.inflate(R.layout.fragment_view_completed_album, container, false)
        AppUtils.logDebug("ViewCompletedAlbumFragment :", "inside view album")
        txtBxErrorMessage = layout?.findViewById<TextView>(R.id.error_textview) as TextView
        recyclerView = layout?.findViewById<RecyclerView>(R.id.recycler_view) as RecyclerView
        // Created before checkPermission runs, because checkImages reads from the helper at once.
        dbHelper = DatabaseHelper(mContext!!)
        // Runs the database check while the view is being created, so an activity may be started
        // before this view is returned.
        checkPermission()

        return layout
    }

    /**
     * Closes the helper when the fragment leaves its activity; a failure is only printed.
     */
    override fun onDetach() {
        super.onDetach()
        try {
            dbHelper?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        /**
         * Returns a new fragment instance.
         */
        fun setValue(i: Int): ViewCompletedAlbumFragment {
            val viewCompletedAlbumFragment = ViewCompletedAlbumFragment()
            return viewCompletedAlbumFragment
        }
    }


}
