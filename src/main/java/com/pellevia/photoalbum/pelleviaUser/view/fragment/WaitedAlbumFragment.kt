/*
 * Shows one album's images in a paged RecyclerView and keeps their temporary image URLs and
 * downloads up to date. The list comes from a PDImagesModel PagedList observed against the view
 * lifecycle. When album_moved_status is 0, the list also gets left and right swipe handlers and a
 * one-time tutorial overlay. Each connected event from NetworkLiveData cancels any pending request
 * and runs setPages, which splits image records into pages of ten in hashMap.
 * getTemporaryUrlFromApi then handles one page per request, and onSuccess moves page forward and
 * calls it again until a page key is missing. mContext must be set by onAttach before
 * onCreateView, because nearly every step dereferences it with !!.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumFragmentCallback
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.predesigned.PDImageStore
import com.pellevia.photoalbum.pelleviaUser.adapter2.AlbumAdapter
import com.pellevia.photoalbum.pelleviaUser.preDesignedPaging.viewModel.PDImagesModel
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.pdPagingModel.PDImageResponse
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.ViewSingleAlbumActivityModel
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

/**
 * The fragment passes itself to AlbumAdapter, JsonApiRequest.request and PercentUpdateTask, and
 * the interface overrides below are the callbacks it offers them.
 */
class WaitedAlbumFragment : Fragment(), AlbumFragmentCallback, ApiResponseListener, ProgressListener {

    /**
     * Root of the inflated layout; every view lookup goes through it, so it is only usable from
     * onCreateView onward.
     */
    var view1: View? = null

    var albumId: Int? = null
    var albumName: String? = null
    /**
     * A value of 0 selects the swipe layout and may show the tutorial; any other value gives a
     * plain list.
     */
    var album_moved_status: Int? = null
    /**
     * Set in onAttach; each mContext!! in this class relies on the fragment being attached.
     */
    var mContext: Context? = null
    var pdImagesAdapter: AlbumAdapter?= null
    var dbHelper: DatabaseHelper? = null
    var pelleviaDao: PelleviaDao? = null

    var viewSingleAlbumActivityModelList: ArrayList<ViewSingleAlbumActivityModel>? = null

    var viewModel: PDImagesModel? = null

    var apiCallForJson: JsonApiRequest? = null

    /**
     * Updated by onCreateView only; listenNetworkState passes live state to the adapter instead of
     * changing this field.
     */
    var isNetworkAvailable: Boolean? = null
    var isAbleToDownload: Boolean? = null
    var isPartiallyDownload: Boolean? = null
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Backed by a delegate object; onCreateView assigns it the size of a list loaded in a blocking
     * call.
     */
    var totalImages: Int by WaitedAlbumFragmentSpecialInlinedObservableClosure(1, 1, this)

    var actions = false
    var secondActions = false
    var mEditPredesignedAlbumActivity: EditPredesignedAlbums? = null

    var currentViewHolder: RecyclerView.ViewHolder? = null

    /**
     * Preference value read in onCreateView; 0 means the swipe tutorial has not been shown yet.
     */
    var showCaseView: Int = 0

    /**
     * Set while offline so that the next connected event shows "Back to online" exactly once.
     */
    var isShowSnackbar = false
    /**
     * 1-based key into hashMap for the page being processed; onSuccess and the no-request branch
     * of getTemporaryUrlFromApi advance it, and setPages resets it to 1.
     */
    var page = 1
    /**
     * Maps a page number to at most ten image records; setPages rebuilds it on each network
     * reconnect and each accepted refreshImageUrl call.
     */
    var hashMap: HashMap<Int, ArrayList<PreDesignedAlbumImages>>? = null

    var imageIdList: ArrayList<PreDesignedAlbumImages>? = null


    /**
     * Chains ShowcaseBuilder configs on R.id.swipable, then R.id.swipable1, then R.id.done; the
     * first two steps use setDelay(1000) and repeat, and the tap step on swipable1 does not
     * repeat.
     */
    private fun displayTuto() {
        val builder = ShowcaseBuilder.getInstance(activity!!)
        builder.setSampleLayout(R.layout.tuto_showcase_tuto_sample,
            getString(R.string.swipe_left_reject),
            getString(R.string.swipe_right_select)
        )
        builder.setSkippable(true)
        val config = builder.setTarget(R.id.swipable).toConfig()

        config.setDelay(1000)
        config.setRepeat(true)
        val displayBuilder = config.build()
        displayBuilder.setDisplay(R.id.display)
        val fullScreenBuilder = displayBuilder.setTarget(R.id.swipable).allowTouch()
        fullScreenBuilder.setBackdrop(R.id.drawer_layout, null)
        val sequence = fullScreenBuilder.setTarget(R.id.swipable).toSwipeConfig()

        sequence.setDelay(1000)
        sequence.setRepeat(true)
        val sequenceFill = sequence.build()
            .setTarget(R.id.swipable1)
            .toTapConfig()
        sequenceFill.setRepeat(false)
        sequenceFill.build().setTarget(R.id.done)
    }

    /**
     * One-shot guard for refreshImageUrl; only that method writes it, and only to false, so only
     * the first refresh restarts the URL chain.
     */
    var isCallTemporaryUrl = true



    /**
     * Reads the arguments, builds the adapter and the observers, and starts listening for network
     * changes; the order matters because listenNetworkState's observer uses the adapter built
     * earlier.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // This will prevent user from taking screenshot
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)

        view1 = inflater.inflate(R.layout.fragment_waited_album, container, false)

        // arguments!! throws if the fragment was created without a bundle. Bundle.getInt and
        // getBoolean return 0 and false for missing keys, so a missing album_moved_status selects
        // the swipe mode.
        albumId = arguments!!.getInt("albumId")
        albumName = arguments!!.getString("albumName")
        album_moved_status= arguments!!.getInt("album_moved_status")
        isAbleToDownload = arguments!!.getBoolean("isAbleToDownload")
        isPartiallyDownload = arguments!!.getBoolean("isPartiallyDownload")

        AppUtils.logDebug("WaitedAlbumFragment: ", "isAbleToDownload: $isAbleToDownload")

        AppUtils.logDebug(
            "WaitedAlbumFragment: ",
            "onCreateView() isAbleToDownload:$isAbleToDownload :: isPartiallyDownload:$isPartiallyDownload"
        )

        // The tutorial runs only when this preference is 0 and the album is in swipe mode. The
        // preference is then set to 1, so it shows once per install.
        showCaseView = PrefsAccess.getIntPref(mContext!!, "intro_showcaseview_in_wait_album_fragment")
        if (showCaseView == 0){
            if (album_moved_status != null && album_moved_status == 0)
            {
                displayTuto()
                PrefsAccess.putIntPref(mContext!!, "intro_showcaseview_in_wait_album_fragment", 1)
            }
        }
        dbHelper = DatabaseHelper(mContext!!)
        pelleviaDao = PelleviaDB.getDatabase(mContext!!).pelleviaDao()
        apiCallForJson = JsonApiRequest(mContext!!)
        lifecycleOwner = this
        // The host activity must be EditPredesignedAlbums; any other host makes this cast throw.
        mEditPredesignedAlbumActivity = activity as EditPredesignedAlbums

        // runBlocking holds the calling thread until the block returns its list; the list's size
        // is then written to the activity's countTextView.
        totalImages = runBlocking(block = WaitedAlbumFragmentOnCreateViewClosure(this)).size
        AppUtils.logDebug("WaitedAlbumFragment: ", "totalImages: $totalImages")
        mEditPredesignedAlbumActivity?.countTextView?.text = totalImages.toString()

        isNetworkAvailable = ConnectivityHelper.isOnline(mContext!!)

        val displayMetrics: DisplayMetrics = mContext!!.resources.displayMetrics
        // Converts the screen height from pixels to dp and passes it to AlbumAdapter, e.g. 1920 px
        // at density 3.0 gives 640.0.
        val dpHeight = displayMetrics.heightPixels / displayMetrics.density
        val dpWidth = Math.round(displayMetrics.widthPixels / displayMetrics.density * displayMetrics.density)


        // The adapter is only built when this list is non-empty. Otherwise pdImagesAdapter stays
        // null, the RecyclerView gets a null adapter, and each pdImagesAdapter?. call below is
        // skipped.
        if (runBlocking(block = WaitedAlbumFragmentOnCreateViewClosure2(this))
                .isNotEmpty()) {
            pdImagesAdapter = AlbumAdapter(mContext!!, this, isAbleToDownload!!, isPartiallyDownload!!, isNetworkAvailable!!, album_moved_status!!, dpHeight)
        } else {
            showNoImagesView()
        }

        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives view
        // recreation while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(PDImagesModel::class.java)

        // Both branches observe the same pdImages(pelleviaDao, albumId, 0) query through
        // viewLifecycleOwner, so the observer is dropped with the view. The swipe branch also sets
        // a DefaultItemAnimator and attaches the swipe helpers.
        if (album_moved_status == null || album_moved_status != 0)
        {
            view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView).layoutManager = LinearLayoutManager(mContext)
            view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView)?.adapter = pdImagesAdapter
            viewModel!!.pdImages(pelleviaDao!!, albumId!!, 0).observe(viewLifecycleOwner, Observer<PagedList<PreDesignedAlbumImages>> {
                pdImagesAdapter?.submitList(it)
            })
        }
        else
        {

            view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView).layoutManager = LinearLayoutManager(mContext)
            view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView).itemAnimator = DefaultItemAnimator()
            view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView)?.adapter = pdImagesAdapter

            // Called after the adapter is set, so both swipe helpers attach to a populated
            // RecyclerView.
            setSwipe()

            viewModel!!.pdImages(pelleviaDao!!, albumId!!, 0).observe(viewLifecycleOwner, Observer<PagedList<PreDesignedAlbumImages>> {
                pdImagesAdapter?.submitList(it)
            })
        }

        // On item single click and double click event of recycler view for predesigned album
        ItemClickSupport.addTo(view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView)).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener{
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                AppUtils.logDebug("ITEM CLICK", "Item single clicked $position")
            }

            // The tapped child view is resolved back to its AlbumViewHolder. item!! assumes the
            // holder is already bound, and the zoom dialog only opens for holders marked
            // isSelected whose image has an original URL.
            override fun onItemDoubleClicked(recyclerView: RecyclerView, position: Int, v: View) {
                AppUtils.logDebug("ITEM CLICK", "Item double clicked $position")
                val albumViewHolder = view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView)
                    .getChildViewHolder(v) as AlbumAdapter.AlbumViewHolder

                // Calling dialog fragment to open selected image
                showZoomDialog(albumViewHolder.item!!, albumViewHolder.isSelected)
            }
        })

        listenNetworkState()

        return view1
    }


    private fun listenNetworkState() {
        // Each emission updates the adapter's loading indicator. A connected state cancels any
        // pending request and restarts the URL chain from page 1, so reconnecting mid-chain starts
        // over rather than resuming.
        NetworkLiveData(activity!!.applicationContext).observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            pdImagesAdapter?.setShowLoading(it.isConnected)
            if (it.isConnected) {
                if (isShowSnackbar) {
                    isShowSnackbar = false
                    AppUtils.showSnackbar(mContext!!, "Back to online")
                }
                apiCallForJson?.cancelRequest()
                setPages()
                getTemporaryUrlFromApi()
            } else {
                isShowSnackbar = true
            }
        })
    }

    /**
     * Picks the source list by isAbleToDownload, using one of two blocking queries cast to
     * ArrayList, then chunks it into hashMap. For example, 23 images give pages 1:10, 2:10 and
     * 3:3.
     */
    private fun setPages(){
        imageIdList = if (isAbleToDownload!!){
            runBlocking(block = WaitedAlbumFragmentSetPagesClosure(this)) as ArrayList<PreDesignedAlbumImages>
        } else{
            runBlocking(block = WaitedAlbumFragmentSetPagesClosure2(this)) as ArrayList<PreDesignedAlbumImages>
        }

        hashMap = HashMap()

        // Pages are keyed from 1, as getTemporaryUrlFromApi starts there after the reset below
        page = 1
        // i only moves forward when an add succeeds, so the IndexOutOfBoundsException catch ends a
        // short last chunk. An empty source list still produces page 1 with an empty list.
        var i = 0
        while(true){
            val tempList: ArrayList<PreDesignedAlbumImages> = ArrayList()
            for (j in 1..10){
                try {
                    tempList.add(imageIdList!![i])
                    i += 1
                }catch (e: IndexOutOfBoundsException){
                    break
                }
            }
            hashMap!!.put(page,tempList)
            page += 1
            // The loop stops once every image is placed. With exactly 20 images it stops after
            // page 2, with no empty page 3, and page is reset to 1 for getTemporaryUrlFromApi.
            if (imageIdList!!.size <= i){
                page = 1
                break
            }
        }

        for (map in hashMap!!){
            for (value in map.value){
                AppUtils.logDebug("WaitedAlbumFragment: ", "map: "+ map.key + " : "+value.pdAlbumImagesId)
            }
        }
    }

    /**  Shows the selected image in a zoom dialog
     * @param preDesignedAlbumImages PreDesignedAlbumImages type data for currently selected image
     * @param isDownloadedImage the dialog is only shown when this is true and the image has an original url*/
    fun showZoomDialog(preDesignedAlbumImages: PreDesignedAlbumImages, isDownloadedImage: Boolean) {

        if (isDownloadedImage && !preDesignedAlbumImages.pdAlbumImagesOriginalUrl.isNullOrEmpty()) {
            val mDialogFragment = PDImageInZoomViewDialogFragment()
            mDialogFragment.setImageInBitmap(preDesignedAlbumImages, isDownloadedImage)
            // fragmentManager!! requires the fragment to still be attached when the double tap
            // arrives.
            mDialogFragment.show(this.fragmentManager!!, "image")
        }
    }

    /**
     * Handles hashMap[page]. A missing key or an empty list ends the chain. Access type 1 images
     * start downloading at once. Access type 0 ids, each sent with a fixed type of 5, are posted
     * to "albums/image", and onSuccess continues with the next page.
     */
    private fun getTemporaryUrlFromApi(){
        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        if (hashMap!!.containsKey(page)) {
            if (hashMap!![page]!!.isNotEmpty()) {
                for (image in hashMap!![page]!!) {
                    if (image.pdAlbumImagesAccessType == 0) {
                        val jsonObject2 = JsonObject()
                        jsonObject2.addProperty("id", image.pdAlbumImagesId)
                        jsonObject2.addProperty("type", 5)
                        jsonArray.add(jsonObject2)
                    }
                }
                // Downloads for the page's type 1 images start before its request is sent, whether
                // or not that request is needed.
                downloadAccessTypePublicImages(hashMap!![page]!!)
                if (jsonArray.size() != 0) {
                    jsonObject.add("image_ids", jsonArray)
                    apiCallForJson?.request(
                        "albums/image",
                        jsonObject,
                        RefreshImageUrl::class.java,
                        this,
                        1,
                        false,
                        false
                    )
                } else {
                    // A page with no type 0 images needs no request, so the next page is handled
                    // right away by recursion. For example, if pages 1 and 2 are all type 1, page
                    // 3 is reached in the same call stack.
                    page += 1
                    getTemporaryUrlFromApi()
                }
            }
        }
    }

    /**
     * Starts one DownloadTask per image with access type 1, and only when isAbleToDownload is
     * true. Each image's record is read again in a blocking call to build the file name from image
     * plus extension.
     */
    private fun downloadAccessTypePublicImages(list: ArrayList<PreDesignedAlbumImages>) {
        for (image in list) {
            if (image.pdAlbumImagesAccessType == 1 && isAbleToDownload!!){
                val record = runBlocking(block = WaitedAlbumFragmentDownloadAccessTypePublicImagesInlinedForEachLambda1(image, this))
                DownloadManager.getInstance()?.execute(
                    DownloadTask(
                        record?.pdAlbumImagesImage + record?.pdAlbumImagesExtension,
                        5,
                        mContext!!,
                        PercentUpdateTask(this)
                    )
                )
            }
        }
    }

    /**
     * Handles one page's response. Each "success" entry runs a blocking block and, if downloads
     * are allowed, starts a download from the re-read record. Other entries raise a notification
     * with type "3". Then page advances and the next page is requested.
     */
    override fun onSuccess(code: Int, response: Any) {

        val responses: RefreshImageUrl = response as RefreshImageUrl
        AppUtils.logDebug("DownloadImagesActivity :", "inside onSuccess 1")
        responses.data.images.forEach {
            if (it.status == "success") {
                runBlocking(block = WaitedAlbumFragmentOnSuccessInlinedForEachLambda1(it, this))
                if (isAbleToDownload!!) {
                    val record = runBlocking(block = WaitedAlbumFragmentOnSuccessInlinedForEachLambda2(it, this))
                    DownloadManager.getInstance()?.execute(
                        DownloadTask(
                            record?.pdAlbumImagesImage + record?.pdAlbumImagesExtension,
                            5,
                            mContext!!,
                            PercentUpdateTask(this)
                        )
                    )
                }
            } else {
                sendSlackNotification("3", it.id)
            }
        }

        page += 1
        getTemporaryUrlFromApi()
    }

    /**
     * With an empty body, a failed request ends the page chain until the next connected event or
     * the first refreshImageUrl call.
     */
    override fun onFailure(code: Int, response: Any) {

    }

    override fun onNetworkFailure(code: Int) {

    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the context before onCreateView runs, which relies on it being non-null.
        this.mContext = context
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request still pending from the page chain when the fragment is destroyed.
        apiCallForJson?.cancelRequest()
    }

    /** Image clicks are not handled in this fragment
     * @param photoUrl which is string type data*/
    override fun imageClickListener(photoUrl: String) {}

    override fun refreshImageUrl() {
        AppUtils.logDebug("WaitedAlbumFragment: ", "refreshImageUrl()")
       // Only the first call passes. It runs a blocking block, cancels any pending request and
       // rebuilds the pages, so the URL chain restarts from page 1.
       if (isCallTemporaryUrl){
           AppUtils.logDebug("WaitedAlbumFragment: ", "refreshImageUrl() if")
           isCallTemporaryUrl = false
           runBlocking(block = WaitedAlbumFragmentRefreshImageUrlClosure(this))
           apiCallForJson?.cancelRequest()
           setPages()
           getTemporaryUrlFromApi()
       } else {
           AppUtils.logDebug("WaitedAlbumFragment: ", "refreshImageUrl() if else")
       }
    }

    /**
     * Only logs; the paged list is not invalidated here.
     */
    override fun invalidateDataSource() {
        AppUtils.logDebug("WaitedAlbumFragment: ", "invalidateDataSource()")
    }



    /**
     * Sends the type and image id as string params through SlackNotifier; onSuccess uses it for
     * each image whose status is not "success".
     */
    private fun sendSlackNotification(type: String, imageId: Int) {
        val params = HashMap<String, String>()
        params["type"] = type
        params["image_id"] = imageId.toString()
        SlackNotifier(mContext!!,params).sendSlackNotification()
    }

    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {}

    /**
     * Re-runs its own query instead of trusting the caller. Only an empty result shows the
     * placeholder text and hides the list, and nothing in this class switches them back.
     */
    override fun showNoImagesView() {

        if (runBlocking(block = WaitedAlbumFragmentShowNoImagesViewClosure(this)).isEmpty()) {
            view1!!.findViewById<TextView>(R.id.fragment_waited_album_no_images_textview).visibility = View.VISIBLE
            view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView).visibility = View.GONE
        }
    }

    /**
     * Attaches two ItemTouchHelpers to the same RecyclerView, one built with ItemTouchHelper.LEFT
     * and one with RIGHT, each with its own callback. An exception during setup is caught, leaving
     * the list without swipe.
     */
    private fun setSwipe() {
        try {
            val itemTouchHelper = ItemTouchHelper(WaitedAlbumFragmentSetSwipeSimpleItemTopTouchCallbackClosure(this, 0, ItemTouchHelper.LEFT))
            itemTouchHelper.attachToRecyclerView(view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView))

            val itemTouchHelper1 = ItemTouchHelper(WaitedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackClosure(this, 0, ItemTouchHelper.RIGHT))

            itemTouchHelper1.attachToRecyclerView(view1!!.findViewById<RecyclerView>(R.id.fragment_waited_album_recyclerView))
        } catch (e: Exception) {

        }
    }

    /**
     * Each read rebuilds viewSingleAlbumActivityModelList from getPendingPredesignedImages, so
     * repeated reads run the query again. An empty cursor yields an empty list, not null.
     */
    val modelList: ArrayList<ViewSingleAlbumActivityModel>?
        get() {
            val databaseHelper = DatabaseHelper(mContext!!)

            viewSingleAlbumActivityModelList = ArrayList()
            val cursor = databaseHelper.getPendingPredesignedImages(albumId!!)
            val dumpString = DatabaseUtils.dumpCursorToString(cursor)
            AppUtils.logDebug("WaitAlbumFragment:", dumpString)
            if (cursor.moveToFirst()) {
                do {
                    // Each row makes one more query, getPredesignedImageExtension on p_image_id,
                    // so n pending images cost n + 1 queries. Every entry gets the fixed label
                    // "Sample".
                    viewSingleAlbumActivityModelList?.add(
                        ViewSingleAlbumActivityModel(
                            "Sample",
                            cursor.getString(cursor.getColumnIndex("p_image")),
                            databaseHelper.getPredesignedImageExtension(cursor.getInt(cursor.getColumnIndex("p_image_id"))),
                            cursor.getInt(cursor.getColumnIndex("p_image_id"))
                        )
                    )
                } while (cursor.moveToNext())
            }
            // The cursor is closed here on every path after it opens, including when it is empty.
            cursor.close()

            return viewSingleAlbumActivityModelList
        }

    /**
     * Replaces the contents of the shared PDImageStore.INSTANCE.images with this album's rows from
     * getPredesignedImages(albumId, 0). dbHelper must already be set by onCreateView, or the !!
     * throws.
     */
    fun setPdImagesInConst() {
        val cursor = dbHelper?.let { it.getPredesignedImages(albumId!!, 0) }!!

        // Clearing first means readers of the shared store see an empty list until the loop below
        // refills it.
        PDImageStore.INSTANCE.images.clear()

        AppUtils.logDebug("WaitedAlbumFragment: ", "setPdImagesInConst() " + DatabaseUtils.dumpCursorToString(cursor))

        // The count check keeps the do-while from reading row 0 of an empty cursor, because a
        // do-while runs its body before testing moveToNext.
        if (cursor.count != 0) {
            cursor.moveToFirst()
            do {
                PDImageStore.INSTANCE.images.add(
                    PDImageResponse.Image(
                        cursor.getInt(cursor.getColumnIndex("p_album_id")),
                        cursor.getInt(cursor.getColumnIndex("p_image_id")),
                        cursor.getString(cursor.getColumnIndex("p_image")),
                        cursor.getString(cursor.getColumnIndex("p_image_extension")),
                        cursor.getString(cursor.getColumnIndex("original_url"))
                    )
                )
            } while (cursor.moveToNext())
        }

        cursor.close()

        AppUtils.logDebug("WaitedAlbumFragment: ", "setPdImagesInConst() " + PDImageStore.INSTANCE.images.toString())
    }

}
