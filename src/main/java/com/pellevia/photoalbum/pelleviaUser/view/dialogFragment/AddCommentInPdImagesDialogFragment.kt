/*
 * Shows one pre-designed album image full screen with a text comment and a star rating that are
 * loaded from and written back to the local Room database. The caller must pass the image through
 * setPdImageData before the dialog is shown, because onCreateView dereferences it without a null
 * check. onAttach supplies the context that onCreateDialog and onCreateView both need.
 * onCreateView reads the stored comment and rating and loads the picture, and onPause compares the
 * edited text with the loaded comment before running its closure.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.TouchImageView
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumSelectionListener
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserAndDemoEvent
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AddCommentInPdImagesDialogFragment : DialogFragment() {

    /**
     * Set in onAttach, which runs before onCreateDialog and onCreateView, so both can use it with
     * a non-null assertion.
     */
    var mContext: Context? = null
    var view1: View? = null
    var pdImage: PreDesignedAlbumImages? = null
    var albumsNamesInCursor: Cursor? = null
    var albumNamesList: List<AlbumsList> = ArrayList()
    var listener: AlbumSelectionListener? = null
    var pelleviaDao : PelleviaDao? = null
    /**
     * Holds the comment as loaded from the database, or an empty string when none was stored, so
     * onPause can tell whether the user changed it.
     */
    var comment : String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Block screenshots and screen recording of this dialog
        dialog!!.window!!.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        view1 = inflater.inflate(R.layout.fragment_add_comment_in_pdimages, container, false)

        // The DAO is kept in a field so the rating and pause closures, which receive this
        // fragment, can reach it.
        pelleviaDao = PelleviaDB.getDatabase(mContext!!).pelleviaDao()
        // The query runs on the IO dispatcher, but runBlocking holds the main thread until the
        // stored comment comes back.
        comment =  runBlocking {withContext(Dispatchers.IO) {pelleviaDao!!.getEventRandomIdById(pdImage!!.pdAlbumImagesId)}}
        AppUtils.logDebug("AddCommentInPdImagesDialogFragment", "onCreateView() comment: $comment")
        // A null comment and an empty comment are both turned into "", so an empty field that the
        // user never touched counts as unchanged in onPause.
        if(!comment.isNullOrEmpty()){
            view1!!.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).setText(comment)
            // Places the cursor after the last character of the pre-filled text, for example at
            // index 5 for "hello".
            view1!!.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).setSelection(view1!!.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).getText().toString().length);
        } else comment = ""


        // The closure's result is blocked on here and converted to a float for the RatingBar. A
        // later star change is handed to the second closure.
        val rating = runBlocking(block = AddCommentInPdImagesDialogFragmentOnCreateViewRatingClosure(this))
        view1!!.findViewById<RatingBar>(R.id.image_rating)!!.rating = rating.toFloat()
        view1!!.findViewById<RatingBar>(R.id.image_rating)!!.onRatingBarChangeListener = AddCommentInPdImagesDialogFragmentOnCreateViewClosure2(this)

        val folder = mContext?.getExternalFilesDir(null)
        // Builds a path relative to the app's external files folder, for example name "abc" with
        // extension ".jpg" gives "<main folder>/abc.jpg".
        val filepath: String = getString(R.string.main_folder_name) + "/" + pdImage!!.pdAlbumImagesImage + pdImage!!.pdAlbumImagesExtension
        val file = File(folder, filepath)

        // A local encrypted copy takes priority and is decrypted into a bitmap. The network is
        // tried only when that file is missing and the device is online. If both fail, the view
        // keeps its layout default.
        if (file.exists()) {
            val myBitmap = EncryptAndDecryptFiles.decodeEncryptedBitmap(file, mContext!!)
            view1!!.findViewById<TouchImageView>(R.id.fragment_add_comment_imageView).setImageBitmap(
                myBitmap
            )

        } else if (ConnectivityHelper.isOnline(mContext!!)) {
            if (!pdImage!!.pdAlbumImagesOriginalUrl.isNullOrEmpty()) {
                Picasso.get()
                    .load(pdImage!!.pdAlbumImagesOriginalUrl)
                    .placeholder(R.drawable.logo)
                    .into(view1!!.findViewById<TouchImageView>(R.id.fragment_add_comment_imageView),
                        object : Callback {
                            override fun onSuccess() {}
                            // If the original URL fails to load, a bundled landscape image is
                            // shown in its place.
                            override fun onError(e: Exception?) {
                                Picasso.get()
                                    .load(R.drawable.image_load_landscape)
                                    .placeholder(R.drawable.logo)
                                    .into(view1!!.findViewById<TouchImageView>(R.id.fragment_add_comment_imageView))

                            }

                        })
            }
        }
        view1!!.findViewById<ImageView>(R.id.fragment_add_comment_close_dialog_imageView)
            .setOnClickListener { dismiss() }


        return view1!!
    }

    override fun onPause() {
        super.onPause()
        AppUtils.logDebug("AddCommentInPdImagesDialogFragment", "onPause()")

        // Only a text that differs from the loaded comment runs the pause closure, and it blocks
        // the main thread until that closure finishes.
        if(comment != view1!!.findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).text.toString()){
            AppUtils.logDebug("AddCommentInPdImagesDialogFragment", "onPause() if")
           runBlocking(block = AddCommentInPdImagesDialogFragmentOnPauseClosure(this))
        }else{  AppUtils.logDebug("AddCommentInPdImagesDialogFragment", "onPause() if else")}
    }

    /**
     * setView runs before the superclass resume and replaces the MATCH_PARENT width set in onStart
     * with the measured screen width in pixels.
     */
    override fun onResume() {
        setView()
        super.onResume()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val relativeLayout = RelativeLayout(activity)
        relativeLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The dialog's content is an empty full-size RelativeLayout with no title and a
        // transparent background, so only the inflated view is visible.
        val builder = Dialog(mContext!!)
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        builder.setContentView(relativeLayout)
        builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        builder.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return builder
    }

    private fun setView() {
        val window = dialog!!.window
        @Suppress("DEPRECATION") val display = window!!.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val screenWidth = size.x
        // The width equals the full screen width, for example 1080 px on a 1080 px wide display.
        val targetWidth = 1 * screenWidth
        window.setLayout(targetWidth, WindowManager.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
    }


    /**
     * The layout is reapplied on rotation because the screen width changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        setView()
        super.onConfigurationChanged(newConfig)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    /**
     * Runs before onResume, so setView later overrides the width set here.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }


    fun listenerObject(listener: AlbumSelectionListener) {
        this.listener = listener
    }

    fun setPdImageData(image : PreDesignedAlbumImages? ){
        pdImage = image
    }


    /**
     * These fields live on the companion, so every instance shares them and each call to
     * setInstance replaces the previous values.
     */
    companion object {
        var items: ArrayList<AlbumsList>? = null
        var userAlbums: UserAndDemoEvent? = null
        var position: Int? = null

        fun setInstance(
            items: ArrayList<AlbumsList>,
            userAlbums: UserAndDemoEvent,
            pos: Int
        ): ExistingAlbumListSelectionFragment {
            this.items = items
            this.userAlbums = userAlbums
            this.position = pos
            return ExistingAlbumListSelectionFragment()
        }
    }}
