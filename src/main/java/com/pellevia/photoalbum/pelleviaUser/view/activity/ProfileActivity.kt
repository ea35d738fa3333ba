/*
 * Shows and edits the signed-in user's profile: the name, email, phone, album counts and profile
 * picture. onCreate first shows cached values from PrefsAccess, then calls "users/show" through
 * ApiRequest. Each reply comes back to onSuccess under its request code: 1 is the load, 2 is the
 * save, 3 is albums and 4 is the image URL refresh. commonResponse writes the reply into
 * preferences and starts DownloadProfileImage, which stores the picture through
 * EncryptAndDecryptFiles; setProfileImage later decodes it into the two image views. A new picture
 * travels from the bottom sheet through PermissionRequester and ImagePickerActivity to
 * onActivityResult, which keeps it in imageString until sendUserProfile posts it with the first
 * name.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.UserProfileResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre.UserCompletedAndPredesigned
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import de.hdodenhof.circleimageview.CircleImageView
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionCallback
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionRequester
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.common.ImagePickerActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ImageInZoomViewDialogFragment

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class ProfileActivity : AppCompatActivity(), ApiResponseListener, PermissionCallback {
    var dbHelper: DatabaseHelper? = null
    /**
     * The bottom sheet built by image_upload_bottomsheet; it is replaced with a new dialog each
     * time the sheet opens.
     */
    var dialog: BottomSheetDialog? = null
    var cancel_option: ImageView? = null
    var gallery_option: ConstraintLayout? = null
    var camera_option: ConstraintLayout? = null
    /**
     * Both picker launches use this one request code, so onActivityResult handles camera and
     * gallery results the same way.
     */
    val REQUEST_IMAGE = 100
    var apiCall: ApiRequest? = null
    var permissionHelperUtil: PermissionRequester? = null
    /**
     * Single storage-permission flow for the gallery. onRequestPermissionsResult, openSettings and
     * proceedAfterPermission all branch on this value and on the camera value below.
     */
    val GALLERY_PERMISSION_CALLBACK_CONSTANT = 101
    /**
     * Camera-plus-storage flow, requested as a group by uploadCameraImage.
     */
    val CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT = 102
    val galleryRequestCode = 1
    val cameraRequestCode = 2
    /**
     * Set from the name field by validation and again by sendUserProfile just before sending.
     */
    var firstName: String? = null
    var lastName: String? = null
    /**
     * Empty until a picture is picked. onActivityResult then sets it to a "data:image/png;base64,"
     * URI, and the cancel button clears it. sendUserProfile sends it as it stands, so an empty
     * value is sent when no new picture was chosen.
     */
    var imageString:String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and blanks this window in the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_profile)
        permissionHelperUtil = PermissionRequester(this, this)
        dbHelper = DatabaseHelper(this)
        apiCall = ApiRequest(this)
        val toolbar = findViewById<View>(R.id.activity_profile_toolbar1) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // supportActionBar is non-null here because setSupportActionBar ran two lines above.
        actionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        // The screen starts in view mode; cancel and save appear only after showAndHide.
        findViewById<Button>(R.id.activity_profile_cancel_button).visibility = View.GONE
        findViewById<Button>(R.id.activity_profile_save_button).visibility = View.GONE
        // callProfileDetailsApi may fill the fields from cache at once. setProfileImage shows any
        // stored picture before the network answers.
        callProfileDetailsApi()
        setProfileImage()

        findViewById<Button>(R.id.activity_profile_edit_button).setOnClickListener {
            showAndHide()
        }
        findViewById<ConstraintLayout>(R.id.profile_acitivity_getYourAlbums_constraintLayout).setOnClickListener {
            getUserAlbums()
        }


        findViewById<ImageView>(R.id.activity_profile_edit_profile_imageView).setOnClickListener {
            it.startAnimation(AnimationUtils.loadAnimation(this, R.anim.button_click_animation))
            image_upload_bottomsheet()
        }

        // Cancel drops a picked but unsaved picture, reloads the stored one and returns to view
        // mode. showUserProfileDetails then overwrites the edit text with the cached name, which
        // undoes any typing.
        findViewById<Button>(R.id.activity_profile_cancel_button).setOnClickListener {
            imageString = ""
            setProfileImage()
            showAndHideAfterResponse()
            showUserProfileDetails()
        }
        findViewById<Button>(R.id.activity_profile_save_button).setOnClickListener {
            validation()

        }

        var image=findViewById<CircleImageView>(R.id.edit_profile_userPofile_imageView)
        // Zoom opens only if the downloaded file exists under main_folder_name plus the stored
        // profile_image_name.
        image.setOnClickListener {
            val mPrefsAccess = PrefsAccess.instance
            val profileUrl = mPrefsAccess.getStringPref(this, "profile_image_name", "")
            val directory = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + profileUrl)
            if (directory.exists()) {
                showZoomDialog()
            }
        }

    }
    /**
     * Only the first name is checked. Any non-empty text goes to sendUserProfile, and whitespace
     * counts as filled because isNullOrEmpty does not trim. Empty text only sets an error on the
     * field and sends nothing.
     */
    private fun validation(){
        if(!findViewById<EditText>(R.id.activity_profile_firstname_editText).text.isNullOrEmpty()){
            firstName = findViewById<EditText>(R.id.activity_profile_firstname_editText).text.toString()
            sendUserProfile()
        }else {
            if( findViewById<EditText>(R.id.activity_profile_firstname_editText).text.isNullOrEmpty()){
                findViewById<EditText>(R.id.activity_profile_firstname_editText).error =  getString(R.string.fill_this_field)
            }
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }
    /**
     * Sends the cached album counts and last-update stamp to "users/show" under request code 1. A
     * stamp of "0", the default when none is stored as on first launch, means nothing is cached.
     * In that case the request shows a loading dialog and the fields wait for the reply. Otherwise
     * the cached details are shown at once and the refresh runs without a dialog.
     */
    private fun callProfileDetailsApi(){
        val mPrefsAccess = PrefsAccess.instance
        val numberOfCompletedAlbums: Int = mPrefsAccess.getIntPref(this, "numberOfCompletedAlbums")
        val numberOfPredesignedAlbum: Int = mPrefsAccess.getIntPref(this, "numberOfPredesignedAlbum")
        var profileLastUpdatedAt: String? = mPrefsAccess.getStringPref(this, "profileLastUpdatedAt","0")
        val mHashMap = HashMap<String, String>()
        mHashMap[AppConstants.profileLastUpdatedAtKey()] = profileLastUpdatedAt!!
        mHashMap["pre_designed_albums_count"] = numberOfPredesignedAlbum.toString()
        mHashMap["completed_albums_count"] = numberOfCompletedAlbums.toString()
        var isDialog:Boolean
        if (profileLastUpdatedAt == "0") {
            isDialog = true
            AppUtils.logDebug("ProfileActivity: ","inside if $profileLastUpdatedAt")
        } else {
            isDialog = false
            AppUtils.logDebug("ProfileActivity: ","inside if else $profileLastUpdatedAt")
            showUserProfileDetails()
        }
        apiCall?.request("users/show", mHashMap, UserProfileResult::class.java, this, 1, "", isDialog) ?: return
    }
    /**
     * Builds {"image_ids":[{"id":<profile_id>,"type":5}]} and posts it to "albums/image" under
     * request code 4. Nothing is sent while the stored profile_id reads 0. The reply's image URLs
     * are downloaded in onSuccess.
     */
    private fun callApiForImageUrl() {
        val mJsonArrayException = JsonArray()
        val json = JsonObject()
        val mPrefsAccess = PrefsAccess.instance
        if (mPrefsAccess.getIntPref(this, "profile_id") != 0) {
            val jsonObject = JsonObject()
            jsonObject.addProperty("id", mPrefsAccess.getIntPref(this, "profile_id"))
            jsonObject.addProperty("type", 5)
            mJsonArrayException.add(jsonObject)
            json.add("image_ids", mJsonArrayException)
            if (mJsonArrayException.size() != 0) {
                val mApiRequest = JsonApiRequest(this)
                mApiRequest.request("albums/image", json, RefreshImageUrl::class.java, this, 4)
            }
        }
    }
    /**
     * Requests "albums" under code 3 with no dialog. The success branch only records the
     * isGetUserAlbums flag and leaves the screen unchanged.
     */
    private fun getUserAlbums() {
        val mHashMap: HashMap<String?, String?> = HashMap()
        mHashMap.put("dsf", "sf")
        if (apiCall != null) {
            apiCall!!.request("albums", mHashMap, UserCompletedAndPredesigned::class.java, this, 3, "", false)
        }
    }

    /**
     * Back and the toolbar's up arrow both go through gotoMain, so leaving this screen always
     * reopens MainActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        gotoMain()
    }

    /**
     * Returns true for every item, so any menu selection counts as handled here. Only home
     * triggers navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when(item.itemId){
            android.R.id.home->{
                gotoMain()
            }
        }
        return true
    }
    /**
     * Starts MainActivity with extra "frag" set to "4" and finishes this activity, so it does not
     * stay on the back stack.
     */
    private fun gotoMain(){
        val mainActImp = Intent(this, MainActivity::class.java)
        mainActImp.putExtra("frag", "4")
        startActivity(mainActImp)
        finish()
    }
    /**
     * Dispatches on the request code passed to ApiRequest or JsonApiRequest. Codes 1 and 2 fall
     * through to the view refresh at the end and switch back to view mode. Codes 3 and 4 return
     * early, so the screen is left as it is, and unknown codes also return.
     */
    override fun onSuccess(requestCode: Int, result: Any) {
        when(requestCode){
            1->{
                commonResponse(result as UserProfileResult)
            }
            2->{
                // A save reply carries the same UserProfileResult as a load, so it is cached the
                // same way before the success toast.
                commonResponse(result as UserProfileResult)
                val successMessage = getString(R.string.data_saved_sucessfully)
                CustomToast.showSuccessToast(this, successMessage)
            }
            3 ->{
                val getUserAlbumsResult = result as UserCompletedAndPredesigned
                AppUtils.logDebug("UserLoginActivity : ","inside getUserAlbumsResult success $getUserAlbumsResult")
                val mPrefsAccess = PrefsAccess.instance
                mPrefsAccess.putBooleanPref(this,"isGetUserAlbums",true)
                return
            }
            4 -> {
                val refreshImageResult = result as RefreshImageUrl
                // Starts one download for each image whose status is "success", using its
                // original_url. Other statuses are skipped without notice.
                for (i in refreshImageResult.data.images.indices) {
                    if (refreshImageResult.data.images[i].status == "success") {
                        AppUtils.logDebug("ProfileActivity :"," step 1")
                        DownloadProfileImage().execute(refreshImageResult.data.images[i].detail.original_url)
                    }
                }
                return
            }
            else -> return
        }
        showUserProfileDetails()
        showAndHideAfterResponse()
    }


    override fun onNetworkFailure(requestCode: Int) {
    }

    /**
     * Neither failure callback does anything, so after a failed load or save the screen keeps its
     * current mode and cached values.
     */
    override fun onFailure(requestCode: Int, result: Any) {
    }
//Permission code
override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Hands the grant result to the matching PermissionRequester handler: the multi-permission one
    // for camera and the single one for gallery. That helper was built with this activity as its
    // PermissionCallback.
    if (requestCode == CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT) {
        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.handleMultiplePermissionResult(requestCode, permissions, grantResults)
        }
    } else if (requestCode == GALLERY_PERMISSION_CALLBACK_CONSTANT) {
        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.handlePermissionResult(requestCode, permissions, grantResults)
        }
    }
}

    override fun openSettings(requestCode: Int) {
        // Navigating user to app settings
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // Settings open with the same request code whatever it is. The result comes back to
        // onActivityResult, which ignores it because it is not REQUEST_IMAGE.
        startActivityForResult(intent, requestCode)

        var msg = ""
        // For codes other than the two permission flows, settings still open but no toast is
        // shown.
        when (requestCode) {
            CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT -> msg = getString(R.string.go_to_permissions_to_grant_camera)
            GALLERY_PERMISSION_CALLBACK_CONSTANT            -> msg = getString(R.string.go_to_permissions_to_grant_storage)
            else -> return
        }
        CustomToast.showPlainShortToast(this, msg)
    }

    /**
     * Runs the picker for the flow whose permissions were granted: camera for 102 and gallery for
     * 101. Any other code does nothing.
     */
    override fun proceedAfterPermission(requestCode: Int) {
        if (requestCode == CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT) {
            AppUtils.logDebug("ProfileActivity :","inside proceed after permission - camera")
            launchCameraIntent()
        } else if (requestCode == GALLERY_PERMISSION_CALLBACK_CONSTANT) {
            AppUtils.logDebug("ProfileActivity :","inside proceed after permission - gallery")
            launchGalleryIntent()
        }
    }
    /**
     * PNG is lossless and ignores the quality of 100. Base64.DEFAULT inserts line breaks into the
     * output. The log shows the in-memory bitmap size, not the encoded size: a 1000x1000 ARGB_8888
     * bitmap logs 4000000 bytes, which is 3906 KB.
     */
    private fun bitMapToString(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val b: ByteArray = baos.toByteArray()
        AppUtils.logDebug("ProfileActivity: ","BitMapToString() length: ${bitmap.byteCount} :: KB: ${bitmap.byteCount/1024}")
        val temp: String = Base64.encodeToString(b, Base64.DEFAULT)
        return temp
    }
    /**
     * Picker option 0 with a 1:1 crop, and the result is capped at 1000x1000 pixels.
     */
    private fun launchCameraIntent() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        intent.putExtra("image_picker_option", 0)

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true)
        intent.putExtra("aspect_ratio_x", 1)
        intent.putExtra("aspect_ratio_Y", 1)

        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true)
        intent.putExtra("max_width", 1000)
        intent.putExtra("max_height", 1000)

        startActivityForResult(intent, REQUEST_IMAGE)
    }
    /**
     * Picker option 1 with a 1:1 crop. Unlike the camera path, no maximum size is passed.
     */
    private fun launchGalleryIntent() {
        val intent = Intent(this, ImagePickerActivity::class.java)
        intent.putExtra("image_picker_option", 1)

        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true)
        intent.putExtra("aspect_ratio_x", 1)
        intent.putExtra("aspect_ratio_Y", 1)
        startActivityForResult(intent, REQUEST_IMAGE)
    }

    /**
     * Camera and storage permissions are requested as one group under code 102. Once both are
     * granted, proceedAfterPermission opens the camera picker.
     */
    private fun uploadCameraImage() {
        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.checkAndRequestPermissions(arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), getString(R.string.need_camera_permission), getString(R.string.this_app_needs_camera_permission), CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT)
        }
    }

    /**
     * Only the storage permission is requested, under code 101. Once it is granted,
     * proceedAfterPermission opens the gallery picker.
     */
    private fun uploadGalleryImage() {
        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.checkAndRequestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.need_storage_permission),
                getString(R.string.this_app_needs_storage_permission),
                GALLERY_PERMISSION_CALLBACK_CONSTANT
            )
        }
    }
    /**
     * Inflates a new sheet on every call. Gallery and camera each start their permission flow and
     * then dismiss the sheet; cancel plays the click animation and dismisses it.
     */
    fun image_upload_bottomsheet() {
        val view: View = layoutInflater.inflate(R.layout.bottomsheet_layout,null)
        dialog = BottomSheetDialog(this)
        dialog!!.setContentView(view)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)
        dialog!!.show()
        cancel_option=view.findViewById<ImageView>(R.id.userProfile_bottomSheet_textView_cancel)
        gallery_option=view.findViewById<ConstraintLayout>(R.id.userProfile_bottomSheet_galleryLayout)
        camera_option=view.findViewById<ConstraintLayout>(R.id.userProfile_bottomSheet_cameraLayout)

        cancel_option!!.setOnClickListener {
            it.startAnimation(AnimationUtils.loadAnimation(this,R.anim.button_click_animation))
            dialog!!.dismiss() }
        gallery_option!!.setOnClickListener { uploadGalleryImage()
            dialog!!.dismiss() }
        camera_option!!.setOnClickListener { uploadCameraImage()
            dialog!!.dismiss() }
    }
    /**
     * Fills the view-mode and edit-mode fields from preferences only, with no network call. A
     * missing name shows as empty, and an empty email hides its label, value and divider.
     */
    private fun showUserProfileDetails() {
        val mPrefsAccess = PrefsAccess.instance
        val userName = mPrefsAccess.getStringPref(this, "user_name", "")
        val userNameSize = userName!!.length
        findViewById<TextView>(R.id.activity_profile_firstname_textView).text = userName
        findViewById<EditText>(R.id.activity_profile_firstname_editText).setText(userName)
        findViewById<TextView>(R.id.activity_profile_user_name).text = userName
        val userEmail = mPrefsAccess.getStringPref(this, "user_email", "")
        if (userEmail=="") {
            findViewById<TextView>(R.id.email_textView).visibility=View.GONE
            findViewById<TextView>(R.id.activity_profile_email_textView).visibility=View.GONE
           findViewById<View>(R.id.email_view).visibility=View.GONE

        }else{
            findViewById<TextView>(R.id.activity_profile_email_textView).text = mPrefsAccess.getStringPref(this, "user_email", "")
        }

        findViewById<TextView>(R.id.activity_profile_phonenumber_textView).text = mPrefsAccess.getStringPref(this, "phone_number", "")
        // The album counts come from the values cached by commonResponse.
        findViewById<TextView>(R.id.activity_profile_completed_album_textView).text = mPrefsAccess.getIntPref(this, "numberOfCompletedAlbums").toString()
        findViewById<TextView>(R.id.activity_profile_predesigned_album_textView).text = mPrefsAccess.getIntPref(this, "numberOfPredesignedAlbum").toString()


    }
    /**
     * Reads the stored file name, decrypts the file under getExternalFilesDir plus "/.pellevia/"
     * and puts the same bitmap in the round avatar and the background. If the name is empty or the
     * file is missing, both views keep what they already show. It runs at start, on cancel and
     * after each download.
     */
    private fun setProfileImage(){
        try {
            val mPrefsAccess = PrefsAccess.instance
            val profileImageName = mPrefsAccess.getStringPref(this, "profile_image_name", "")
            if (profileImageName!!.length > 0) {
                val filePath: String? = getExternalFilesDir(null)?.toString() + "/.pellevia/"
                val oldFile = File(filePath, profileImageName)
                if (oldFile.exists()) {
                    AppUtils.logDebug("setProfileImage", "onPostExecute")
                    var bitmap = EncryptAndDecryptFiles.decodeEncryptedBitmap(oldFile, this)
                    findViewById<CircleImageView>(R.id.edit_profile_userPofile_imageView).setImageBitmap(bitmap)
                    findViewById<ImageView>(R.id.activity_profile_backgroung_imageView).setImageBitmap(bitmap)
                }
            }
        }catch (e: IndexOutOfBoundsException) {
        } }
    /**
     * Edit mode puts the cursor at the end of the name. INVISIBLE keeps the text view's layout
     * space, unlike GONE.
     */
    private fun showAndHide() {
        findViewById<EditText>(R.id.activity_profile_firstname_editText).setSelection(findViewById<EditText>(R.id.activity_profile_firstname_editText).text.toString().length)
        findViewById<Button>(R.id.activity_profile_edit_button).visibility = View.GONE
        findViewById<Button>(R.id.activity_profile_cancel_button).visibility = View.VISIBLE
        findViewById<Button>(R.id.activity_profile_save_button).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.activity_profile_edit_profile_imageView).visibility = View.VISIBLE
        findViewById<TextView>(R.id.activity_profile_firstname_textView).visibility = View.INVISIBLE
        findViewById<EditText>(R.id.activity_profile_firstname_editText).visibility = View.VISIBLE

    }

    /**
     * Back to view mode, the exact reverse of showAndHide. It runs after a load or save reply and
     * on cancel.
     */
    private fun showAndHideAfterResponse() {
        findViewById<Button>(R.id.activity_profile_edit_button).visibility = View.VISIBLE
        findViewById<Button>(R.id.activity_profile_cancel_button).visibility = View.GONE
        findViewById<Button>(R.id.activity_profile_save_button).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_profile_edit_profile_imageView).visibility = View.GONE
        findViewById<TextView>(R.id.activity_profile_firstname_textView).visibility = View.VISIBLE
        findViewById<EditText>(R.id.activity_profile_firstname_editText).visibility = View.INVISIBLE

    }
    /**
     * Posts the first name and imageString to "users/edit" under code 2 with the "Saving..."
     * loader. The reply comes back to onSuccess, where it is cached, confirmed with a toast and
     * shown in view mode.
     */
    private fun sendUserProfile() {

        val mPrefsAccess = PrefsAccess.instance
        val gender: Int = mPrefsAccess.getIntPref(this, "gender")
        val mHashMap = HashMap<String, String>()
        val firstNameTextview = findViewById<EditText>(R.id.activity_profile_firstname_editText)
        firstName = firstNameTextview.text.toString()
        mHashMap[AppConstants.firstNameKey()] = firstName!!
        mHashMap[AppConstants.profileImageKey()] = imageString
        AppUtils.logDebug("Profile Image Url", imageString)

        apiCall?.request("users/edit", mHashMap, UserProfileResult::class.java, this, 2, "Saving...")
    }

    /**
     * Inner AsyncTask that fetches one image URL, stores it encrypted on disk and then refreshes
     * the views. doInBackground always returns null, so onPostExecute reloads the picture from
     * disk even when the download was skipped or failed.
     */
    @SuppressLint("StaticFieldLeak")
    inner class DownloadProfileImage : AsyncTask<String?, Int?, String?>() {
        override fun doInBackground(vararg params: String?): String? {
            // When offline it returns at once, and onPostExecute still shows whatever file is
            // already stored.
            if (!ConnectivityHelper.isOnline(this@ProfileActivity)) return null
            var path: String? = null
            var mode: String
            AppUtils.logDebug("ProfileActivity :"," step 2")
            path = params[0]
            AppUtils.logDebug("ProfileActivity :"," step 3 $path")
            val externalFilesDirA: String? = this@ProfileActivity.getExternalFilesDir(null)?.absolutePath
            val mainFolderA = File(externalFilesDirA, this@ProfileActivity.resources.getString(R.string.main_folder_name))
            if (!mainFolderA.exists()) mainFolderA.mkdir()
            val subFolderA = File(mainFolderA, "/")
            if (!subFolderA.exists()) subFolderA.mkdir()
            // The file name is the last URL segment. Its extension is the text after the first
            // dot, and ".jpeg" is appended unless it ends in jpg, jpeg, png or webp. Example:
            // "a/b/abc.png" keeps "abc.png", and "a/b/abc" becomes "abc.jpeg" because indexOf
            // gives -1, so mode is "abc". "abc.png?x=1" becomes "abc.png?x=1.jpeg".
            val strings: List<String> = path!!.split("/")
            var fileName: String = strings.get(strings.size - 1)

            var lastIndex: Int = fileName.indexOf(".")
            lastIndex++
            mode = fileName.substring(lastIndex, fileName.length)
            if (!mode.endsWith("jpg") && !mode.endsWith("jpeg") && !mode.endsWith("png") && !mode.endsWith("webp")) {
                fileName += ".jpeg"
            }
            val mPrefsAccess = PrefsAccess.instance
            // The name is saved before any download starts. setProfileImage and the zoom dialog
            // look the file up by this name.
            mPrefsAccess.putStringPref(this@ProfileActivity, "profile_image_name", fileName)
            val file = File(subFolderA, fileName)
            var connection: HttpURLConnection? = null
            var input: InputStream? = null
            var out: FileOutputStream? = null
            try {
                // An existing file is never downloaded again. When the image changes,
                // commonResponse deletes the old file first, which lets a new download go ahead.
                if (file.exists()) {
                    return null
                } else {
                    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)
                    var url: URL?
                    url = URL(path)
                    AppUtils.logDebug("ProfileActivity :"," step 4")
                    connection = url.openConnection() as HttpURLConnection
                    connection.doInput = true
                    connection.connect()
                    AppUtils.logDebug("ProfileActivity :"," step 5")
                    input = connection.inputStream
                    val myBitmap = BitmapFactory.decodeStream(input)
                    AppUtils.logDebug("ProfileActivity :"," step 6")
                    out = FileOutputStream(file)
                    val baos = ByteArrayOutputStream()
                    AppUtils.logDebug("ProfileActivity :",path+"    "+fileName+"   asdads")
                    // Unlike the naming step, the output format is chosen from the whole URL after
                    // its first dot, so only the URL's ending matters. Any unrecognised ending is
                    // saved as JPEG.
                    var lastIndex: Int = path.indexOf(".")
                    lastIndex++
                    val mode = path.substring(lastIndex, path.length)
                    AppUtils.logDebug("ProfileActivity :"," step 7")
                    if (mode.endsWith("jpg") || mode.endsWith("jpeg")) {
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    } else if (mode.endsWith("png")) {
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    } else if (mode.endsWith("webp")) {
                        myBitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos)
                    } else {
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    }
                    AppUtils.logDebug("ProfileActivity :"," step 8")
                    val b = baos.toByteArray()
                    AppUtils.logDebug("ProfileActivity :"," step 9")
                    // The compressed bytes are written through EncryptAndDecryptFiles, which
                    // setProfileImage later uses to decode them.
                    EncryptAndDecryptFiles.writeEncryptedFile(file, b, this@ProfileActivity)
                    AppUtils.logDebug("ProfileActivity :"," step 10")
                    out.close()
                }
            } catch (e: Exception) {
                AppUtils.logDebug("Exception 1: ", e.message + "  " + file)
                file.delete()
            }catch (e: OutOfMemoryError){
                AppUtils.logDebug("Exception2 : ",e.message.toString())
                file.delete()
            } finally {
                try { out?.close() } catch (e: IOException) {}
                try { input?.close() } catch (e: IOException) {}
                connection?.disconnect()
            }
            return null
        }
        /**
         * Runs on the main thread, so it can update the image views directly.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            AppUtils.logDebug("onPostExecute","onPostExecute")
            setProfileImage()
        }
    }
    /**
     * Takes the picker's "path" Uri, shows the full bitmap in both views and keeps it as a base64
     * PNG data URI. Nothing is uploaded until save. An IOException or out-of-memory error leaves
     * imageString and the previous state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            val uri: Uri? = data!!.getParcelableExtra<Uri>("path")
            var imageBitmap:Bitmap
            try {
               imageBitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                var b = findViewById<CircleImageView>(R.id.edit_profile_userPofile_imageView)
                b.setImageBitmap(imageBitmap)
                findViewById<ImageView>(R.id.activity_profile_backgroung_imageView).setImageBitmap(imageBitmap)
                imageString = "data:image/png;base64,"+bitMapToString(imageBitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }catch (e: OutOfMemoryError){

            }
        }
    }
    /**
     * Scales so the longer side equals maxSize while keeping the aspect ratio. For example,
     * 2000x1000 with maxSize 1000 gives a ratio of 2 and a 1000x500 result, while 1000x2000 with
     * 500 gives 250x500. A square bitmap takes the else branch and becomes maxSize by maxSize.
     */
    private fun getResizedBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val bitmapRatio = width.toFloat() / height.toFloat()
        var newWidth = width
        var newHeight = height
        if (bitmapRatio > 1) {
            newWidth = maxSize
            newHeight = (newWidth / bitmapRatio).toInt()
        } else {
            newHeight = maxSize
            newWidth = (newHeight * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)

    }
    /**
     * Caches every profile field. The saved last_updated_at lets the next callProfileDetailsApi
     * show cache at once, without a dialog.
     */
    private fun commonResponse(result: UserProfileResult){
        val mPrefsAccess = PrefsAccess.instance
        mPrefsAccess.putStringPref(this, "user_name",result.data.name)
        mPrefsAccess.putStringPref(this, "phone_number",result.data.phone_number)
        mPrefsAccess.putStringPref(this, "user_email",result.data.email)
        mPrefsAccess.putIntPref(this,"numberOfCompletedAlbums",result.data.completed_albums)
        mPrefsAccess.putIntPref(this,"numberOfPredesignedAlbum",result.data.pre_designed_albums)
        mPrefsAccess.putStringPref(this,"profileLastUpdatedAt",result.last_updated_at.toString())
        for (i in result.data.profile_image.indices)
        {
            // Status 1 only records the image id and URL. Status 2 also deletes the old local file
            // so the new picture is downloaded. Any other status leaves the stored image as it is.
            when(result.data.profile_image[i].update_status){
                1 -> {
                    mPrefsAccess.putIntPref(this,"profile_id",result.data.profile_image[i].data.id)
                    mPrefsAccess.putStringPref(this,"profile_url",result.data.profile_image[i].data.image)
                }
                2 -> {
                    val profileImageName =  mPrefsAccess.getStringPref(this,"profile_image_name","")
                    if(profileImageName!!.length>0){
                        deleteProfileFromDevice(profileImageName)
                    }
                    mPrefsAccess.putIntPref(this,"profile_id",result.data.profile_image[i].data.id)
                    mPrefsAccess.putStringPref(this,"profile_url",result.data.profile_image[i].data.image)
                }
            }
        }
        // A download starts whenever a URL is stored, even if nothing changed.
        // DownloadProfileImage then returns early if the file is already on disk.
        val profileImageUrl:String = mPrefsAccess.getStringPref(this,"profile_url","")!!
        if (profileImageUrl.length>0){
            DownloadProfileImage().execute(profileImageUrl)
        }
    }
    /**
     * Deletes the named file from main_folder_name if it is present. The result of delete is not
     * checked.
     */
    private fun deleteProfileFromDevice(fileName: String) {
        val mainFolder = File(getExternalFilesDir(null)?.getAbsolutePath(), getString(R.string.main_folder_name))
        if (File(mainFolder, fileName).exists()) {
            val file = File(mainFolder, fileName)
            val deleted = file.delete()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Asks ApiRequest to cancel its pending request when the activity goes away.
        apiCall?.cancelRequest()
    }
    fun setVectorImageDrawable() {
        // AppCompatResources can load vector drawables on older API levels too.
        val vectorDrawable = AppCompatResources.getDrawable(this, R.drawable.profile_edit_icon_bg)
        val imageView = findViewById<ImageView>(R.id.activity_profile_edit_profile_imageView)
        imageView.setImageDrawable(vectorDrawable)
    }
    /**
     * Gives the dialog the stored file name, not a URL, with an empty second argument, and shows
     * it under the tag "image". It does nothing while no name is stored.
     */
    private fun showZoomDialog() {
        val mPrefsAccess = PrefsAccess.instance
        val url: String? = mPrefsAccess.getStringPref(this, "profile_image_name", "")
        AppUtils.logDebug("ProfileActivity", url.toString())
        if (url != "") {
            val showImageDialog = ImageInZoomViewDialogFragment()
            showImageDialog.setImageInBitmap(url!!, "")
            showImageDialog.show(supportFragmentManager, "image")
        }
    }
}
