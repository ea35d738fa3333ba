/*
 * Shows an album's rejected images in a RecyclerView list and, in the background, walks those
 * images page by page to fetch fresh temporary URLs for private images and queue downloads.
 * onCreateView reads the arguments, connects the adapter to a PDImagesModel LiveData and starts a
 * connectivity observer. Each time the network is connected, setPages splits the image list into
 * pages of ten and getTemporaryUrlFromApi starts again at page 1. The field page is a cursor
 * shared by these methods: onSuccess and downloadAccessTypePublicImages move it forward and call
 * getTemporaryUrlFromApi again, so the chain ends at the first missing or empty page, or at a
 * failed request, because the failure callbacks do nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumFragmentCallback
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewSingleAlbumActivityModel
import com.pellevia.photoalbum.pelleviaUser.adapter2.AlbumAdapter
import com.pellevia.photoalbum.pelleviaUser.preDesignedPaging.viewModel.PDImagesModel
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PreDesignedAlbumImages
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.SlackNotifier
import com.pellevia.photoalbum.pelleviaUser.utils.overlay.ShowcaseBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.recycler.ItemClickSupport
import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.PDImageInZoomViewDialogFragment
import kotlinx.coroutines.runBlocking

class RejectedAlbumFragment : Fragment(), AlbumFragmentCallback, ApiResponseListener,
    ProgressListener {

    /**
     * Filled from the fragment arguments in onCreateView. Later code reads these with !!, so
     * setPages and the download paths must not run before the view is created.
     */
    var isAbleToDownload: Boolean? = null
    var viewSingleAlbumActivityModelList: ArrayList<ViewSingleAlbumActivityModel>? = null
    var albumId: Int? = null
    var albumName: String? = null
    var isPartiallyDownload: Boolean? = null
    var viewModel: PDImagesModel? = null


    var pdImagesAdapter: AlbumAdapter? = null
    var pelleviaDao: PelleviaDao? = null
    var currentViewHolder: RecyclerView.ViewHolder? = null

    var view1: View? = null
    var isNetworkAvailable: Boolean? = null
    var mEditPredesignedAlbumActivity: EditPredesignedAlbums? = null

    var showCaseView: Int = 0

    var isShowSnackbar = false
    var mContext: Context? = null
    var apiCallForJson: JsonApiRequest? = null
    /**
     * Maps a page number to up to ten images and is rebuilt by each setPages call.
     * getTemporaryUrlFromApi stops as soon as the current page number is not a key here.
     */
    var hashMap: HashMap<Int, ArrayList<PreDesignedAlbumImages>>? = null
    var imageIdList: ArrayList<PreDesignedAlbumImages>? = null
    /**
     * Cleared by the first refreshImageUrl call and never set back in this class, so later calls
     * on the same instance do nothing.
     */
    var isCallTemporaryUrl = true

    var totalImages: Int by RejectedAlbumFragmentSpecialInlinedObservableClosure(1, 1, this)
    /**
     * Page currently being processed. setPages resets it to 1, and downloadAccessTypePublicImages
     * advances it by one each time a page is finished.
     */
    var page = 1

    /**
     * Runs the closure first, then cancels any pending request before rebuilding the pages and
     * restarting at page 1, so the pass starts over from a fresh page map.
     */
    override fun refreshImageUrl() {
        if (isCallTemporaryUrl) {
            isCallTemporaryUrl = false
            runBlocking(block = RejectedAlbumFragmentRefreshImageUrlClosure(this))
            apiCallForJson?.cancelRequest()
            setPages()
            getTemporaryUrlFromApi()
        }
    }

    var album_moved_status: Int? = null

    var secondActions = false
    var dbHelper: DatabaseHelper? = null
    var actions = false
    var adapter: Int = 0

    /**
     * The stored context is dereferenced with !! in nearly every later method, so those methods
     * depend on the fragment being attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        mContext = context
    }

    override fun imageClickListener(photoUrl: String) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets the flag on the whole activity window, not just this fragment's view, and nothing
        // in this class clears it.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        view1 = inflater.inflate(R.layout.fragment_rejected_album, container, false)
        apiCallForJson = JsonApiRequest(mContext!!)
        albumId = arguments!!.getInt("albumId")
        albumName = arguments!!.getString("albumName")
        // Bundle.getInt returns 0 when the key is absent, so a missing status acts like 0, which
        // enables swiping and the first-run tutorial. The getBoolean reads below likewise default
        // to false.
        album_moved_status = arguments!!.getInt("album_moved_status")
        isAbleToDownload = arguments!!.getBoolean("isAbleToDownload")
        isPartiallyDownload = arguments!!.getBoolean("isPartiallyDownload")
        // A stored value of 0 means the tutorial has not been shown yet. It is shown and marked as
        // 1 only when the album status is 0, so other albums leave the preference unchanged.
        showCaseView = PrefsAccess.getIntPref(mContext!!, "intro_showcaseview_in_reject_album_fragment")
        if (showCaseView == 0) {
            if (album_moved_status != null && album_moved_status == 0) {
                displayTuto()
                PrefsAccess.putIntPref(mContext!!, "intro_showcaseview_in_reject_album_fragment", 1)

            }
        }
        dbHelper = DatabaseHelper(mContext!!)
        pelleviaDao = PelleviaDB.getDatabase(mContext!!).pelleviaDao()


        mEditPredesignedAlbumActivity = activity as EditPredesignedAlbums
        // runBlocking holds the main thread until the closure returns. The size of the returned
        // list becomes the count shown in the activity's counter text.
        totalImages = (runBlocking(block = RejectedAlbumFragmentOnCreateViewClosure(this)) as List<*>).size
        mEditPredesignedAlbumActivity?.countTextView?.text = totalImages.toString()
        isNetworkAvailable = ConnectivityHelper.isOnline(mContext!!)

        // dpHeight is the screen height in dp, for example 2400 px at density 3.0 gives 800, and
        // it is passed to the adapter.
        val displayMetrics = mContext!!.getResources().getDisplayMetrics()
        val dpHeight: Float = displayMetrics.heightPixels / displayMetrics.density
        val dpWidth: Float = displayMetrics.widthPixels / displayMetrics.density
        val scale = displayMetrics.density
        var padding = (Math.round(dpWidth * scale)).toInt()


        // The adapter is created only when this query returns images. Otherwise pdImagesAdapter
        // stays null, the RecyclerView gets a null adapter, and the later ?. calls such as
        // submitList and setShowLoading are skipped.
        if ((runBlocking(block = RejectedAlbumFragmentOnCreateViewClosure2(this)) as Collection<*>).isNotEmpty()) {
            pdImagesAdapter =
                AlbumAdapter(
                    mContext!!,
                    this, isAbleToDownload!!, isPartiallyDownload!!, isNetworkAvailable!!, album_moved_status!!,dpHeight
                )
        }
        else{
          showNoImagesView()
        }
        viewModel = ViewModelProviders.of(this).get(PDImagesModel::class.java)

        // Both branches observe the same query. Only the status-0 branch adds an item animator and
        // the swipe handlers.
        if (album_moved_status == null || album_moved_status != 0) {
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).layoutManager = LinearLayoutManager(mContext)
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView)?.adapter = pdImagesAdapter
            viewModel!!.pdImages(pelleviaDao!!, albumId!!, 2).observe(
                viewLifecycleOwner,
                { pdImages -> pdImagesAdapter?.submitList(pdImages) })
        } else {
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).layoutManager = LinearLayoutManager(mContext)
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).itemAnimator = DefaultItemAnimator()
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView)?.adapter = pdImagesAdapter
            viewModel!!.pdImages(pelleviaDao!!, albumId!!, 2).observe(
                viewLifecycleOwner,
                { pdImages ->
                    pdImagesAdapter?.submitList(pdImages)

                })
            setSwipe()
        }


        //implementing item click listener
        ItemClickSupport.addTo(view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView))
            .setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
                override fun onItemClicked(recyclerView: RecyclerView, position: Int, child: View) {

                    AppUtils.logDebug("ITEM CLICK", "Item single clicked $position")
                }

                // Maps the tapped child back to its view holder. The cast assumes every holder in
                // this list is an AlbumViewHolder, and item!! assumes the holder is already bound.
                override fun onItemDoubleClicked(recyclerView: RecyclerView, position: Int, child: View) {
                    val viewHolder = view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).findContainingViewHolder(child)

                    viewHolder as AlbumAdapter.AlbumViewHolder
                    showZoomDialog(viewHolder.item!!, viewHolder.isSelected)
                }
            })
        // The help icon replays the tutorial whenever it is tapped, whatever the stored preference
        // says.
        val imageView = mEditPredesignedAlbumActivity?.helpImageView
        imageView!!.setOnClickListener {
            displayTuto()
        }
        // The paging chain is started from this observer, not from onCreateView directly.
        listenNetworkState()
        return view1
    }

    //-----------------------------------------------SetPages for Api handling-------------------------------------------------
    // Splits the image list into pages of up to ten images, keyed by page number starting at 1
    private fun setPages() {
        // Which list is paged depends on isAbleToDownload; the two queries are separate closures.
        imageIdList = if (isAbleToDownload!!) {
            runBlocking(block = RejectedAlbumFragmentSetPagesClosure(this)) as ArrayList<PreDesignedAlbumImages>
        } else {
            runBlocking(block = RejectedAlbumFragmentSetPagesClosure2(this)) as ArrayList<PreDesignedAlbumImages>
        }

        page = 1
        hashMap = HashMap()
        // Worked example: 23 images give pages 1, 2 and 3 holding 10, 10 and 3 images, and start
        // ends at 23, which ends the loop. Exactly 10 images give one page and no empty page 2. An
        // empty list gives page 1 with an empty list, which makes getTemporaryUrlFromApi stop at
        // once.
        var start = 0
        while (true) {
            val arrayList = ArrayList<PreDesignedAlbumImages>()
            var i = 1
            while (i <= 10) {
                // On the last partial page, the out-of-range index throws, and the exception ends
                // the inner loop early.
                try {
                    val albumImagesId = imageIdList!![start]
                    arrayList.add(albumImagesId)
                    start += 1
                } catch (e: IndexOutOfBoundsException) {
                    break
                }
                i += 1
            }
            hashMap!![page] = arrayList
            page += 1
            if (imageIdList!!.size <= start) break
        }
        // The loop left page one past the last page, so it is reset before the chain starts.
        page = 1
        for (key in hashMap!!.keys) {
            val get = hashMap!![key]
            get!!.forEach {
                AppUtils.logDebug(
                    "WaitedAlbumFragment: ",
                    "map: " + key + " : " + it.pdAlbumImagesId
                )
            }
        }

    }

    //---------------------------getting Temporary Urls from api---------------------------------------

    private fun getTemporaryUrlFromApi() {


        // Only images with access type 0 go into the request, each as an id with type 5. The
        // request is sent with code 1.
        val imageIds = JsonArray()
        val jsonParam = JsonObject()
        if (hashMap!!.containsKey(page)) {

            if (hashMap!![page]!!.isNotEmpty()) {
                for (preDesignedAlbumImages in hashMap!![page]!!) {
                    if (preDesignedAlbumImages.pdAlbumImagesAccessType == 0) {
                        val jsonObject = JsonObject()
                        jsonObject.addProperty(
                            "id",
                            preDesignedAlbumImages.pdAlbumImagesId
                        )
                        jsonObject.addProperty(
                            "type",
                            5
                        )
                        imageIds.add(jsonObject)
                    }
                }



                // If the page has no type-0 images, no request is made and the public images are
                // handled directly. That call also advances the page, so pages with only public
                // images never touch the network.
                if (imageIds.size() != 0) {
                    jsonParam.add("image_ids", imageIds)
                    apiCallForJson?.request(
                        "albums/image",
                        jsonParam,
                        RefreshImageUrl::class.java,
                        this,
                        1,
                        false
                    )
                } else {
                    val preDesignedAlbumImages = hashMap!![page]!!
                    downloadAccessTypePublicImages(preDesignedAlbumImages)
                }
            }
        }
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        // The cast assumes only the code-1 image request reports to this listener.
        val refreshImageUrl = response as RefreshImageUrl
        AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 1")
        for (image in refreshImageUrl.data.images) {
            // For each image the server marked as successful, the closure runs first. When
            // downloads are allowed, the image record is then read again and its image plus
            // extension is queued for download. Each failed image is reported with type "3" and
            // its id.
            if (image.status == "success") {
                runBlocking(block = RejectedAlbumFragmentOnSuccessInlinedForEachLambda1(image, this))
                if (isAbleToDownload!!) {
                    val photoFrameAlbumImages = runBlocking(
                        block = RejectedAlbumFragmentOnSuccessInlinedForEachLambda2(image, this)
                    ) as PreDesignedAlbumImages?
                    val percentUpdateTask = PercentUpdateTask(this)
                    val imageUrlToDownload = photoFrameAlbumImages?.pdAlbumImagesImage +
                            photoFrameAlbumImages?.pdAlbumImagesExtension
                    val downloadTask = DownloadTask(
                        imageUrlToDownload, 5,
                        mContext!!, percentUpdateTask
                    )

                    val downloadManager = DownloadManager.getInstance()
                    // Downloads are queued on a shared manager instance; if getInstance returns
                    // null, the download is silently skipped.
                    downloadManager?.execute(downloadTask)
                }

            } else {
                sendSlackNotification("3", image.id)
            }
        }


        // After the private images, the public images of the same page are queued and the page
        // advances. If the current page is no longer in the map, the empty list still advances the
        // page, and the next lookup finds no key and stops.
        downloadAccessTypePublicImages(hashMap!![page] ?: ArrayList())
    }

    /**
     * Sends the type and the image id, as a string, in a two-entry map.
     */
    private fun sendSlackNotification(type: String, imageId: Int) {
        val map = HashMap<String, String>()
        map["type"] = type
        map["image_id"] = imageId.toString()
        SlackNotifier(mContext!!, map).sendSlackNotification()
    }

    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {

    }

    /**
     * Both failure callbacks are empty, so the chain stops at the current page until the next
     * reconnection or refreshImageUrl call restarts it.
     */
    override fun onFailure(requestCode: Int, response: Any) {}

    override fun onNetworkFailure(requestCode: Int) {

    }

    //--------------------getting only access type Public--------------
    private fun downloadAccessTypePublicImages(preDesignedAlbumImages: ArrayList<PreDesignedAlbumImages>) {
        // Only access type 1 images are queued here, and only when downloads are allowed. The page
        // advances whether or not anything was queued.
        for (preDesignedAlbumImages1 in preDesignedAlbumImages) {
            if (preDesignedAlbumImages1.pdAlbumImagesAccessType == 1) {
                if (isAbleToDownload!!) {
                    val photoFrameAlbumImages = runBlocking(
                        block = RejectedAlbumFragmentDownloadAccessTypePublicImagesInlinedForEachLambda1(
                            preDesignedAlbumImages1,
                            this
                        )
                    ) as PreDesignedAlbumImages?
                    val percentUpdateTask = PercentUpdateTask(this)
                    val imageUrlToDownload = photoFrameAlbumImages?.pdAlbumImagesImage +
                            photoFrameAlbumImages?.pdAlbumImagesExtension
                    val downloadTask = DownloadTask(
                        imageUrlToDownload, 5,
                        mContext!!, percentUpdateTask
                    )


                    val downloadManager = DownloadManager.getInstance()
                    downloadManager?.execute(downloadTask)
                }
            }
        }
        // downloadAccessTypePublicImages and getTemporaryUrlFromApi call each other directly, so a
        // run of pages with only public images is processed in nested calls on the same stack.
        page = page + 1
        getTemporaryUrlFromApi()
    }


    /**
     * Runs the given action on a new StringBuilder and returns the built text.
     */
    fun buildString(action: StringBuilder.() -> Unit): String {
        val sb = StringBuilder()
        action(sb)
        return sb.toString()
    }

    fun sample() {
        // The built string is discarded.
        buildString(RejectedAlbumFragmentSampleClosure)
    }

    override fun invalidateDataSource() {
        AppUtils.logDebug("WaitedAlbumFragment: ", "invalidateDataSource()")
    }

    fun listenNetworkState() {
        NetworkLiveData(activity!!.applicationContext).observe(viewLifecycleOwner, Observer {
            // The adapter is told the connection state on every emission, online or offline.
            pdImagesAdapter?.setShowLoading(it.isConnected)
            if (it.isConnected) {

                if (isShowSnackbar) {
                    isShowSnackbar = false
                    AppUtils.showSnackbar(mContext!!, "Back to online")
                }
                // Every reconnection cancels the pending request and scans all pages again from
                // page 1.
                apiCallForJson?.cancelRequest()
                setPages()
                getTemporaryUrlFromApi()

            } else {

                // Records that the connection was lost, so the next connected emission shows the
                // snackbar once.
                isShowSnackbar = true

            }
        })
    }

    //---------------------------------------------setSwipe--------------------------------------
    private fun setSwipe() {
        // Two separate helpers with no drag directions are attached to the same list: one handles
        // left swipes and the other handles right swipes.
        val simpleCallback = RejectedAlbumFragmentSetSwipeSimpleItemTopTouchCallbackClosure(this, 0, ItemTouchHelper.LEFT)
        val itemTouchHelper = ItemTouchHelper(simpleCallback)
        itemTouchHelper.attachToRecyclerView(
            view1!!.findViewById(R.id.fragment_rejected_album_recyclerView)
        )
        val bottomSimpleCallback = RejectedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackClosure(this, 0, ItemTouchHelper.RIGHT)
        val bottomItemTouchHelper = ItemTouchHelper(bottomSimpleCallback)
        bottomItemTouchHelper.attachToRecyclerView(
            view1!!.findViewById(R.id.fragment_rejected_album_recyclerView)
        )
    }


    //displaying view
    fun displayTuto() {
        // Builds a chain of steps over the sample layout: a repeating hint on R.id.swipable after
        // 1 s, then a touchable step with the drawer as backdrop, then a repeating swipe hint,
        // then a single tap hint on R.id.swipable1.
        val showcaseBuilder = ShowcaseBuilder.getInstance(activity!!)
        showcaseBuilder.setSampleLayout(
            R.layout.tuto_showcase_tuto_sample,
            getString(R.string.swipe_left_select_image),
            getString(
                R.string.swipe_right_wait_image
            )

        )
        showcaseBuilder.setSkippable(true)
        val firstConfig = showcaseBuilder.setTarget(R.id.swipable).toConfig()
        firstConfig.setDelay(1000)
        firstConfig.setRepeat(true)
        val displayBuilder = firstConfig.build()
        displayBuilder.setDisplay(R.id.display)
        val touchBuilder = displayBuilder.setTarget(R.id.swipable).allowTouch()
        touchBuilder.setBackdrop(R.id.drawer_layout, null)
        val swipeConfig = touchBuilder.setTarget(R.id.swipable).toSwipeConfig()
        swipeConfig.setDelay(1000)
        swipeConfig.setRepeat(true)
        val tapConfig = swipeConfig.build().setTarget(R.id.swipable1).toTapConfig()
        tapConfig.setRepeat(false)
        tapConfig.build().setTarget(R.id.drawer_layout)
    }

    fun getModelList(): ArrayList<ViewSingleAlbumActivityModel>? {
        // This local helper shadows the dbHelper field.
        val dbHelper = DatabaseHelper(mContext!!)
        viewSingleAlbumActivityModelList = ArrayList()
        val cursor = dbHelper.getCompletedPredesignedImages(albumId!!)
        // The whole cursor is dumped to the debug log first. The moveToFirst below starts
        // iteration from the first row, wherever the dump left the cursor.
        val cuu = DatabaseUtils.dumpCursorToString(cursor)
        AppUtils.logDebug("RejectedAlbumFragment:", cuu)
        // Each row becomes a model of the fixed text "Sample", p_image, the extension looked up by
        // p_image_id, and p_image_id. An empty cursor gives an empty list, and the cursor is still
        // closed.
        if (cursor!!.moveToFirst()) {
            do {
                viewSingleAlbumActivityModelList?.let { modelList ->
                    modelList.add(
                        ViewSingleAlbumActivityModel(
                            "Sample",
                            cursor.getString(cursor.getColumnIndex("p_image")),
                            dbHelper.getPredesignedImageExtension(cursor.getInt(cursor.getColumnIndex("p_image_id"))),
                            cursor.getInt(cursor.getColumnIndex("p_image_id"))
                        )
                    )
                }

            } while (cursor.moveToNext())
        }
        cursor.close()

        return viewSingleAlbumActivityModelList
    }

    /**
     * Cancels any pending image-URL request when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        apiCallForJson?.cancelRequest()
    }

    /**
     * Runs the image query again and only switches to the empty state. If images exist nothing
     * changes, and nothing here switches the list back on.
     */
    override fun showNoImagesView() {

        val imagesList = runBlocking(block = RejectedAlbumFragmentShowNoImagesViewClosure(this)) as List<*>
        if ( imagesList.isEmpty()){
            view1!!.findViewById<TextView>(R.id.fragment_rejected_album_no_images_textview).visibility=View.VISIBLE
            view1!!.findViewById<RecyclerView>(R.id.fragment_rejected_album_recyclerView).visibility=View.GONE

        }



    }


    /**
     * Opens the zoom dialog only when the flag is true. The double-click handler passes the
     * holder's isSelected value as this flag.
     */
    fun showZoomDialog( preDesignedImage: PreDesignedAlbumImages,isDownladed:Boolean) {
        if (isDownladed){
            val pdImageInZoomViewDialogFragment = PDImageInZoomViewDialogFragment()
            pdImageInZoomViewDialogFragment.setImageInBitmap(preDesignedImage,isDownladed)
            pdImageInZoomViewDialogFragment.show(fragmentManager!!, "image")
        }

    }

}
