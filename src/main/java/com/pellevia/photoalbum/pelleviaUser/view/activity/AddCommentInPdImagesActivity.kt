/*
 * Shows one pre-designed album image with an editable comment and a three-heart importance rating,
 * loading the image record, the comment and the rating in onCreate through closure classes run
 * with runBlocking on the main thread. The intent's albumMovedStatus switches the screen into
 * read-only mode when it equals 1: inputs are disabled, two layouts are shown that answer taps
 * with a do-not-edit alert, and back navigation skips the unsaved-changes check. In editable mode,
 * typing reveals a SAVE label; back or up while it is visible asks before leaving. Each rating
 * change sets importanceLevel, redraws the hearts and runs its own closure. The picture comes from
 * an encrypted local file when one exists, otherwise from its URL through Picasso when online.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.TouchImageView
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideView
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import kotlinx.coroutines.runBlocking

import java.io.File

class AddCommentInPdImagesActivity : AppCompatActivity() {

    var pelleviaDao: PelleviaDao? = null
    var comment: String? = null
    /**
     * Equal to 1 means read-only; onCreate fills it from the intent with a default of 0, so a
     * missing extra gives the editable mode.
     */
    var albumMovedStatus: Int? = null
    /**
     * After any selectXRating call it holds 0 to 3; a stored value outside that range stays here
     * unchanged, and no heart is redrawn for it.
     */
    var importanceLevel: Int? = null
    /**
     * Set once in onCreate and read with !! afterwards, so every later use depends on that load
     * having succeeded.
     */
    var pdImage: PreDesignedAlbumImages? = null

    /**
     * In read-only mode the check is skipped and the screen closes at once, since nothing can have
     * been typed.
     */
    override fun onBackPressed() {
        if (albumMovedStatus != null && albumMovedStatus == 1) {

        } else {
            val save = findViewById<TextView>(R.id.activity_add_comment_in_pd_images_save_textView)
            // Only the text watcher sets this label to "SAVE" and makes it visible, so the prompt
            // appears only after the comment was typed in; rating changes alone never trigger it.
            if (save.text == "SAVE" && save.visibility == View.VISIBLE) {
                showAlertPopupForDoesNotSaveChanges()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //to remove screen shot and disable showing app in recent apps.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        setContentView(R.layout.activity_add_comment_in_pd_images)

        //Hides the status bar
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setSupportActionBar(findViewById(R.id.activity_add_comment_in_pd_images_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)

        pelleviaDao = PelleviaDB.getDatabase(this).pelleviaDao()

        // A missing extra gives id 0, which is passed to the query unchanged.
        val imageId = intent.getIntExtra("imageId", 0)
        albumMovedStatus = intent.getIntExtra("albumMovedStatus", 0)

        // Blocks the UI thread until the query returns; if the DAO is null the closure yields null
        // and !! throws, and an empty list makes first() throw NoSuchElementException.
        pdImage = runBlocking(block = AddCommentInPdImagesActivityOnCreateClosure(this, imageId))!!.first()

        comment = runBlocking(block = AddCommentInPdImagesActivityOnCreateClosure2(this))

        AppUtils.logDebug("AddCommentInPdImagesDialogFragment", "onCreateView() comment: $comment")

        // A null comment becomes "" so the comment!! check further down cannot fail; a loaded
        // comment has its caret placed at the end.
        if (!comment.isNullOrEmpty()) {
            findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).setText(comment)
            findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).setSelection(findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).text.toString().length)
        } else {
            comment = ""
        }

        // Read-only mode: the comment box and hearts are disabled and the save and rate labels
        // hidden.
        if (albumMovedStatus != null && albumMovedStatus == 1) {
            findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).isEnabled = false
            findViewById<ImageView>(R.id.heart_imageView1).isEnabled = false
            findViewById<ImageView>(R.id.heart_imageView2).isEnabled = false
            findViewById<ImageView>(R.id.heart_imageView3).isEnabled = false
            findViewById<TextView>(R.id.activity_add_comment_in_pd_images_save_textView).visibility = View.GONE
            findViewById<TextView>(R.id.activity_add_comment_in_pd_images_rate_this_image_textview).visibility = View.GONE

            if (comment!!.isEmpty()) {
                // An empty comment shows "-" instead of a blank box.
                findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).hint = "-"
            }

            // These layouts are made visible only here so that their click listeners further down
            // can show the do-not-edit alert.
            findViewById<ConstraintLayout>(R.id.fragment_add_comment_in_pdImages_editText_constraintLayout1).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.activity_add_comment_in_pd_images_rating_constraintLayout1).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.fragment_add_comment_in_pdImages_editText_constraintLayout1).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.activity_add_comment_in_pd_images_rating_constraintLayout1).visibility = View.GONE
        }

        importanceLevel = runBlocking(block = AddCommentInPdImagesActivityOnCreateRatingClosure(this))

        AppUtils.logDebug("AddCommentInPdImagesDialogFragment:", "onRatingBarChangeListener() rating :: ${importanceLevel.toString()}")

        // Each branch redraws the hearts and also runs that rating's closure, even in read-only
        // mode; null or any other value matches no branch and leaves the hearts as the layout
        // draws them.
        when (importanceLevel) {

            0 -> {
                selectZeroRating()
            }

            1 -> {
                selectOneRating()
            }

            2 -> {
                selectTwoRating()
            }
            3 -> {
                selectThreeRating()
            }
        }


        // The first heart toggles: at level 1 a tap clears to 0, while from 0, 2 or 3 it sets 1.
        // For example, level 3 becomes 1, and a second tap then gives 0. A null level also falls
        // to 0.
        findViewById<ImageView>(R.id.heart_imageView1).setOnClickListener {
            if (albumMovedStatus != null && albumMovedStatus == 1) {

            } else {
                if (importanceLevel == 0 || importanceLevel == 2 || importanceLevel == 3) {
                    selectOneRating()
                } else {
                    selectZeroRating()
                }
            }


        }

        // The second and third hearts always set their exact level and never toggle back.
        findViewById<ImageView>(R.id.heart_imageView2).setOnClickListener {
            if (albumMovedStatus != null && albumMovedStatus == 1) {

            } else {
                selectTwoRating()
            }
        }

        findViewById<ImageView>(R.id.heart_imageView3).setOnClickListener {
            if (albumMovedStatus != null && albumMovedStatus == 1) {

            } else {
                selectThreeRating()
            }
        }

        findViewById<ConstraintLayout>(R.id.fragment_add_comment_in_pdImages_editText_constraintLayout1).setOnClickListener {
            if (albumMovedStatus != null && albumMovedStatus == 1) {
                showAlertPopupForDoNotEdit()
            }
        }

        findViewById<ConstraintLayout>(R.id.activity_add_comment_in_pd_images_rating_constraintLayout1).setOnClickListener {
            if (albumMovedStatus != null && albumMovedStatus == 1) {
                showAlertPopupForDoNotEdit()
            }
        }

        // The file name is the image name joined to its extension, inside the app's main folder
        // under the external files directory.
        val path = File(getExternalFilesDir(null), "${getString(R.string.main_folder_name)}/${pdImage!!.pdAlbumImagesImage}${pdImage!!.pdAlbumImagesExtension}")
        if (path.exists()) {
            // The decoder may return null, which leaves the view empty instead of showing the
            // placeholder.
            val myBitmap: Bitmap? = EncryptAndDecryptFiles.decodeEncryptedBitmap(path, this)
            findViewById<TouchImageView>(R.id.fragment_add_comment_imageView).setImageBitmap(myBitmap)
        } else {
            // When offline, or when the URL is null or empty, nothing is loaded and the view keeps
            // its layout content.
            if (ConnectivityHelper.isOnline(this)) {
                if (!pdImage!!.pdAlbumImagesOriginalUrl.isNullOrEmpty()) {
                    Picasso.get().load(pdImage!!.pdAlbumImagesOriginalUrl).apply {
                        placeholder(R.drawable.logo)
                        into(findViewById<TouchImageView>(R.id.fragment_add_comment_imageView), object : Callback {
                            override fun onSuccess() {

                            }

                            // On a load failure a bundled landscape image is shown instead.
                            override fun onError(e1: Exception?) {
                                Picasso.get().load(R.drawable.image_load_landscape).apply {
                                    placeholder(R.drawable.logo)
                                    into(findViewById<TouchImageView>(R.id.fragment_add_comment_imageView))
                                }
                            }
                        })
                    }
                }
            }
        }

        // The guide opens on the first visit only; setting the preference to 1 afterwards keeps it
        // from appearing again, except through the help icon.
        if (PrefsAccess.getIntPref(this, "intro_showcaseview_in_select_album_fragment") == 0) {
            showGuideView()
            PrefsAccess.putIntPref(this, "intro_showcaseview_in_select_album_fragment", 1)
        }

        // The listener gets the activity itself, so it can reach the DAO, the comment and the
        // label state.
        findViewById<TextView>(R.id.activity_add_comment_in_pd_images_save_textView).setOnClickListener(AddCommentInPdImagesActivityOnCreateClosure9(this))

        // The watcher is attached after the loaded comment was set, so filling the box at startup
        // does not reveal SAVE; only later edits do.
        findViewById<EditText>(R.id.fragment_add_comment_in_pdImages_editText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {        }

            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i2: Int, i3: Int) {  }

            override fun onTextChanged(sequence: CharSequence, i: Int, i2: Int, i3: Int) {
                findViewById<TextView>(R.id.activity_add_comment_in_pd_images_save_textView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.activity_add_comment_in_pd_images_save_textView).text = "SAVE"
            }
        })

        // Lets the user reopen the rating guide at any time.
        findViewById<ImageView>(R.id.activity_add_comment_in_pd_images_help_imageView).setOnClickListener {
            showGuideView()
        }

    }

    /**
     * A single OK button closes the alert; nothing on the screen changes.
     */
    private fun showAlertPopupForDoNotEdit() {

        val d = AlertDialog.Builder(this, R.style.AlertDialogTheme)

        d.setMessage(getString(R.string.alert_message_for_do_not_edit_pd_album_images))

        d.setNegativeButton(getString(R.string.ok), AddCommentInPdImagesActivityShowAlertPopupForDoNotEditClosure)

        d.show()
    }

    /**
     * Yes calls the base onBackPressed directly, skipping this class's override so the same prompt
     * is not raised again; No is handled by a separate closure.
     */
    private fun showAlertPopupForDoesNotSaveChanges() {

        val d = AlertDialog.Builder(this, R.style.AlertDialogTheme)

        d.setMessage(getString(R.string.alert_message_for_edit_pd_album_images))

        d.setPositiveButton(getString(R.string.yes), object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface1: DialogInterface, i: Int) {
                dialogInterface1.cancel()

                super@AddCommentInPdImagesActivity.onBackPressed()
            }
        })

        d.setNegativeButton(getString(R.string.no), AddCommentInPdImagesActivityShowAlertPopupForDoesNotSaveChangesClosure2)

        d.show()
    }


    /**
     * The selectXRating methods each follow one pattern: store the level, fill that many hearts
     * from the left, outline the rest, then run their own closure with runBlocking on the UI
     * thread.
     */
    private fun selectThreeRating() {
        importanceLevel = 3
        findViewById<ImageView>(R.id.heart_imageView1).setImageResource(R.drawable.ic_favorite_filled1)
        findViewById<ImageView>(R.id.heart_imageView2).setImageResource(R.drawable.ic_favorite_filled1)
        findViewById<ImageView>(R.id.heart_imageView3).setImageResource(R.drawable.ic_favorite_filled1)

        runBlocking(block = AddCommentInPdImagesActivitySelectThreeRatingClosure(this))
    }

    private fun selectTwoRating() {

        importanceLevel = 2
        findViewById<ImageView>(R.id.heart_imageView1).setImageResource(R.drawable.ic_favorite_filled1)
        findViewById<ImageView>(R.id.heart_imageView2).setImageResource(R.drawable.ic_favorite_filled1)
        findViewById<ImageView>(R.id.heart_imageView3).setImageResource(R.drawable.ic_favorite_border1)

        runBlocking(block = AddCommentInPdImagesActivitySelectTwoRatingClosure(this))
    }

    private fun selectOneRating() {
        importanceLevel = 1
        findViewById<ImageView>(R.id.heart_imageView1).setImageResource(R.drawable.ic_favorite_filled1)
        findViewById<ImageView>(R.id.heart_imageView2).setImageResource(R.drawable.ic_favorite_border1)
        findViewById<ImageView>(R.id.heart_imageView3).setImageResource(R.drawable.ic_favorite_border1)

        runBlocking(block = AddCommentInPdImagesActivitySelectOneRatingClosure(this))
    }

    /**
     * All three hearts are outlined for level 0.
     */
    private fun selectZeroRating() {

        importanceLevel = 0
        findViewById<ImageView>(R.id.heart_imageView1).setImageResource(R.drawable.ic_favorite_border1)
        findViewById<ImageView>(R.id.heart_imageView2).setImageResource(R.drawable.ic_favorite_border1)
        findViewById<ImageView>(R.id.heart_imageView3).setImageResource(R.drawable.ic_favorite_border1)

        runBlocking(block = AddCommentInPdImagesActivitySelectZeroRatingClosure(this))
    }

    /**
     * The guide has one entry, pointing at the rating area with its arrow at the bottom.
     */
    private fun showGuideView() {
        var showCase = CommentGuideView()
        showCase.setItems(listOf(showRatingBarGuide(BubbleShowCase.GuideArrowPosition.BOTTOM)))
        showCase.show()
    }


    private fun showRatingBarGuide(position: BubbleShowCase.GuideArrowPosition):
            CommentGuideViewBuilder {

        return CommentGuideViewBuilder(this).apply {
            setTitle(getString(R.string.add_importance_level_of_photo_title))
            setDescription(getString(R.string.add_importance_level_of_photo_description))
            setArrowPosition(position)
            setBackgroundColor(ContextCompat.getColor(this@AddCommentInPdImagesActivity, R.color.curl_guideView_color))
            // !! throws if the icon drawable cannot be resolved.
            setIcon(ContextCompat.getDrawable(this@AddCommentInPdImagesActivity, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@AddCommentInPdImagesActivity, R.color.curl_guideView_text_color))
            // Targets the rating layout without the 1 suffix, not the read-only layout that
            // catches taps.
            setTargetView(findViewById<ConstraintLayout>(R.id.activity_add_comment_in_pd_images_rating_constraintLayout))
            setDismissListener(AddCommentInPdImagesActivityShowRatingBarGuideClosure())
        }
    }

    /**
     * The up arrow repeats the back-press rules and then calls the base onBackPressed directly;
     * every menu item is reported as handled, since true is returned in all cases.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (albumMovedStatus != null && albumMovedStatus == 1) {

            } else {
                if (findViewById<TextView>(R.id.activity_add_comment_in_pd_images_save_textView).text == "SAVE" && findViewById<TextView>(R.id.activity_add_comment_in_pd_images_save_textView).visibility == View.VISIBLE) {
                    showAlertPopupForDoesNotSaveChanges()
                    return true
                }
            }
            super.onBackPressed()
        }

        return true
    }

}
