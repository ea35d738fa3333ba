/*
 * Shows two album images, whose names are read from shared preferences, as a swipeable pager with
 * a circle indicator inside a full-screen dialog with a transparent background. onCreateView reads
 * the arguments, fills albumImageList, casts the host activity according to typeOfScreen and then
 * calls fillImagesInViewPager. The pager adapter receives this fragment as its
 * DecryptedImageSource. Each page's bitmap is requested through getDecryptedImageBitmap, which
 * passes the name on to the host activity's getBitmapFromIndex1. mContext is set in onAttach, and
 * the later lifecycle methods depend on it with non-null assertions.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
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
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.adapter.DecryptedImageSource
import com.pellevia.photoalbum.pelleviaUser.adapter.InvitationImagePagerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CircleIndicator
import com.pellevia.photoalbum.pelleviaUser.utils.ExtendedViewPager
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.GalleryCurlActivity
import java.io.File
import java.io.FileInputStream

class ZoomImageDialogFragment : DialogFragment(),
                                DecryptedImageSource {

    /**
     * Holds the inflated layout, and fillImagesInViewPager looks up the pager and indicator inside
     * it, so onCreateView assigns it before that call.
     */
    var view1: View? = null
    var curlActivity: Activity? = null
    var imageHeight = 0
    var imageWidth = 0
    var firstImage: String? = null
    var secondImage: String? = null
    var canvas: Canvas? = null
    var mContext: Context? = null
    var file: File? = null
    var albumSize = 0
    var filePath: String? = null
    var bitmapImage: Bitmap? = null
    var mergedImages: Bitmap? = null
    var resized: Bitmap? = null
    var result: Bitmap? = null
    /**
     * The adapter receives this same list object, and each onCreateView call appends two names to
     * it.
     */
    var albumImageList = ArrayList<String>()
    lateinit var viewPagerAdapter: ExtendedViewPager
    var mindicator: CircleIndicator? = null
    /**
     * A value of 2 selects GalleryCurlActivity as the host, while 1 and any other value select
     * CurlActivity. It stays 0 when no argument is given.
     */
    var typeOfScreen = 0
    private fun createSingleImageFromMultipleImages(
        firstImage: Bitmap, secondImage: Bitmap
    ): Bitmap {
        AppUtils.logDebug(
            "Width",
            firstImage.width.toString() + " " + secondImage.width + " " + firstImage.height + " " + secondImage.height
        )
        result =
            Bitmap.createBitmap(firstImage.width + secondImage.width, secondImage.height, secondImage.config)
        drawBitmap(result!!, firstImage, secondImage)
        return result!!
    }

    private fun createSingleImageFromMultipleImages1(
        firstImage: Bitmap, secondImage: Bitmap
    ): Bitmap {
        AppUtils.logDebug(
            "Width",
            firstImage.width.toString() + " " + secondImage.width + " " + firstImage.height + " " + secondImage.height
        )
        resized = Bitmap.createScaledBitmap(secondImage, firstImage.width, firstImage.height, true)
        result = Bitmap.createBitmap(firstImage.width + resized!!.width, firstImage.height, secondImage.config)
        drawBitmap(result!!, firstImage, resized!!)
        return result!!
    }

    private fun drawBitmap(result: Bitmap, firstImage: Bitmap, secondImage: Bitmap) {
        AppUtils.logDebug("Width", firstImage.width.toFloat().toString())
        canvas = Canvas(result)
        canvas!!.drawBitmap(firstImage, 0f, 0f, null)
        canvas!!.drawBitmap(secondImage, firstImage.width.toFloat(), 0f, null)
    }

    private fun getFilePath(imageName: String): Bitmap {
        val bmOptions = BitmapFactory.Options()
        bmOptions.inSampleSize = 2
        val dir = mContext!!.getExternalFilesDir(null)
        file = File(dir, mContext!!.getString(R.string.main_folder_name) + "/" + imageName)
        return BitmapFactory.decodeStream(FileInputStream(file!!), null, bmOptions)!!
    }

    fun fillImagesInViewPager() {
        // The adapter gets the shared name list and this fragment, so every page's bitmap is
        // supplied by getDecryptedImageBitmap rather than loaded by the adapter.
        viewPagerAdapter = view1!!.findViewById<View>(R.id.view_pager) as ExtendedViewPager
        viewPagerAdapter.adapter =
            InvitationImagePagerAdapter(
                mContext!!,
                albumImageList,
                this
            )
        mindicator = view1!!.findViewById(R.id.home_fragment_ImageSlider_Indicator)
        mindicator?.setViewPager(viewPagerAdapter)
    }

    /**
     * Uses the same typeOfScreen mapping as onCreateView, so the cast matches the activity stored
     * there. For example, 2 calls GalleryCurlActivity.getBitmapFromIndex1, and 0 or 5 calls
     * CurlActivity's version. The result may be null.
     */
    override fun getDecryptedImageBitmap(imageUrl: String): Bitmap? {
        return when (typeOfScreen) {
            1 -> (curlActivity!! as CurlActivity).getBitmapFromIndex1(imageUrl)
            2 -> (curlActivity!! as GalleryCurlActivity).getBitmapFromIndex1(imageUrl)
            else -> (curlActivity!! as CurlActivity).getBitmapFromIndex1(imageUrl)
        }
    }

    /**
     * Stores the context that onCreateDialog and onCreateView later dereference with !!, relying
     * on onAttach running first in the fragment lifecycle.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Builds a titleless dialog whose empty RelativeLayout is only placeholder content, because
     * DialogFragment installs the view returned from onCreateView as the dialog's content. The
     * transparent window background means only that view is visible.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rootView = activity
        val layout = RelativeLayout(rootView)
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val dialog = Dialog(mContext!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Block screenshots and screen recording of the shown images
        dialog!!.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        view1 = inflater.inflate(R.layout.zoom_image_dialog, container, false)
        // Without arguments, width, height and typeOfScreen keep their initial 0 values, so the
        // host is treated as CurlActivity.
        if (arguments != null) {
            imageWidth = arguments!!.getInt("width")
            imageHeight = arguments!!.getInt("height")
            typeOfScreen = arguments!!.getInt("typeOfScreen")
        }
        firstImage =
            PrefsAccess.getStringPref(mContext!!, "imageNameFirst", "")
        secondImage =
            PrefsAccess.getStringPref(mContext!!, "imageNameSecond", "")
        // Two entries are added in fixed order, giving the pager the first image and then the
        // second.
        albumImageList.add(firstImage!!)
        albumImageList.add(secondImage!!)
        // The cast throws a ClassCastException if the hosting activity is not the type expected
        // for typeOfScreen.
        curlActivity = when (typeOfScreen) {
            1 -> getActivity() as CurlActivity
            2 -> getActivity() as GalleryCurlActivity
            else -> getActivity() as CurlActivity
        }
        AppUtils.logDebug("First Image and Second Image", firstImage + "," + secondImage + " " + albumSize)
        fillImagesInViewPager()
        // Tapping the exit image closes the dialog.
        view1!!.findViewById<ImageView>(R.id.zoom_image_dialog_exitImageView)
            .setOnClickListener { v: View? ->
                dismiss()
            }
        return view1!!
    }

    /**
     * Sets the window width to the display's pixel width, so a 1080-pixel-wide display gives a
     * 1080-pixel window. The height stays MATCH_PARENT and the window is centred before
     * super.onResume runs.
     */
    override fun onResume() {
        val window = dialog!!.window
        val size = Point()
        val display = window!!.windowManager.defaultDisplay
        display.getSize(size)
        val width = size.x
        window.setLayout(width * 1, WindowManager.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
        super.onResume()
    }

    /**
     * Runs before onResume in the lifecycle, so this MATCH_PARENT width is then replaced by the
     * measured display width in onResume. The null check skips the layout when the fragment has no
     * dialog.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window!!.setLayout(width, height)
        }
    }
}
