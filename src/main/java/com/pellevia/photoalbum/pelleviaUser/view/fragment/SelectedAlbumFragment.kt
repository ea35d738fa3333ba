/*
 * onCreateView reads the album arguments, fills the activity's count from a blocking call, creates
 * the adapter only when there are images, and feeds it Room's paged list of this album's status 1
 * images through PDImagesModel. Each connected NetworkLiveData emission restarts a page-by-page
 * refresh: setPages splits the images into pages of ten in hashMap, getTemporaryUrlFromApi
 * requests new URLs for the current page's access type 0 images, and
 * downloadAccessTypePublicImages, reached directly or from onSuccess or onFailure, queues
 * downloads, advances page and calls getTemporaryUrlFromApi again until no page is left. hashMap,
 * page and imageIdList belong to that chain.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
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
import com.pellevia.photoalbum.pelleviaUser.adapter2.AlbumAdapter
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.DownloadManager
import com.pellevia.photoalbum.pelleviaUser.download.DownloadTask
import com.pellevia.photoalbum.pelleviaUser.download.PercentUpdateTask
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumFragmentCallback
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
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
import com.pellevia.photoalbum.pelleviaUser.utils.bubbleShowCase.BubbleShowCase
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideView
import com.pellevia.photoalbum.pelleviaUser.utils.guide.CommentGuideViewBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.recycler.ItemClickSupport
import com.pellevia.photoalbum.pelleviaUser.view.activity.AddCommentInPdImagesActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.EditPredesignedAlbums
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.PDImageInZoomViewDialogFragment
import kotlinx.coroutines.runBlocking

/** The selected images (status 1) of a predesigned album: swipe left to reject, right to move to the wait list;
 * a tap opens the image's comment and rating screen, a double tap the zoom view. */
class SelectedAlbumFragment : Fragment(), AlbumFragmentCallback, ApiResponseListener, ProgressListener {

    /**
     * Root view, kept for the later lookups in showCommentGuide, showNoImagesView and setSwipe.
     */
    var view1: View? = null

    var albumId: Int? = null
    var albumName: String? = null
    var album_moved_status: Int? = null
    var mContext: Context? = null
    var pdImagesAdapter: AlbumAdapter? = null
    var dbHelper: DatabaseHelper? = null
    var pelleviaDao: PelleviaDao? = null

    var viewModel: PDImagesModel? = null

    var apiCallForJson: JsonApiRequest? = null

    var isNetworkAvailable: Boolean? = null
    var isAbleToDownload: Boolean? = null
    var isPartiallyDownload: Boolean? = null

    var totalImages: Int by SelectedAlbumFragmentSpecialInlinedObservableClosure(1, this)

    var actions = false
    var secondActions = false
    var mEditPredesignedAlbumActivity: EditPredesignedAlbums? = null

    var showCaseView: Int = 0

    /**
     * Set while offline so that the next connected emission shows the back-online snackbar once,
     * then clears it.
     */
    var isShowSnackbar = false
    /**
     * Current page key into hashMap; pages are numbered from 1 and setPages resets it there.
     */
    var page = 1
    var hashMap: HashMap<Int, ArrayList<PreDesignedAlbumImages>>? = null

    var imageIdList: ArrayList<PreDesignedAlbumImages>? = null

    /**
     * Cleared on the first refreshImageUrl call and never set again, so later calls do nothing for
     * this fragment instance.
     */
    var isCallTemporaryUrl = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // This will prevent user from taking screenshot
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)

        view1 = inflater.inflate(R.layout.fragment_selected_album, container, false)
        val recyclerView = view1!!.findViewById<RecyclerView>(R.id.fragment_selected_album_recyclerView)

        // The arguments bundle must be set, or this throws; absent number and boolean keys read as
        // 0 and false.
        albumId = arguments!!.getInt("albumId")
        albumName = arguments!!.getString("albumName")
        album_moved_status = arguments!!.getInt("album_moved_status")
        isAbleToDownload = arguments!!.getBoolean("isAbleToDownload")
        isPartiallyDownload = arguments!!.getBoolean("isPartiallyDownload")

        dbHelper = DatabaseHelper(mContext!!)
        pelleviaDao = PelleviaDB.getDatabase(mContext!!).pelleviaDao()
        apiCallForJson = JsonApiRequest(mContext!!)
        mEditPredesignedAlbumActivity = activity as EditPredesignedAlbums

        // The blocking call runs on the main thread; only the size of its result is kept.
        totalImages = runBlocking(block = SelectedAlbumFragmentOnCreateViewClosure(this)).size
        mEditPredesignedAlbumActivity?.countTextView?.text = totalImages.toString()

        isNetworkAvailable = ConnectivityHelper.isOnline(mContext!!)

        val displayMetrics = mContext!!.resources.displayMetrics
        val dpHeight = displayMetrics.heightPixels / displayMetrics.density

        // When the blocking call returns nothing, no adapter is made: the recycler gets a null
        // adapter and the observer's submitList is skipped.
        if (runBlocking(block = SelectedAlbumFragmentOnCreateViewClosure2(this)).isNotEmpty()) {
            pdImagesAdapter = AlbumAdapter(mContext!!, this, isAbleToDownload!!, isPartiallyDownload!!, isNetworkAvailable!!, album_moved_status!!, dpHeight)
        } else {
            showNoImagesView()
        }

        viewModel = ViewModelProviders.of(this).get(PDImagesModel::class.java)

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = pdImagesAdapter
        // Swiping and the comment guide are set up only when album_moved_status is 0; any other
        // value leaves the list without swipe actions.
        if (album_moved_status == 0) {
            recyclerView.itemAnimator = DefaultItemAnimator()
            setSwipe()
        }
        // Each change to this album's status 1 rows resubmits a new paged list to the adapter.
        viewModel!!.pdImages(pelleviaDao!!, albumId!!, 1).observe(viewLifecycleOwner, Observer<PagedList<PreDesignedAlbumImages>> {
            pdImagesAdapter?.submitList(it)
        })

        // A tap opens the comment and rating screen of the image, a double tap its zoom view
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // The cast assumes every child holder is an AlbumAdapter.AlbumViewHolder.
                val holder = recyclerView.getChildViewHolder(v) as AlbumAdapter.AlbumViewHolder
                // A holder without an item ignores the tap.
                val image = holder.item ?: return
                val intent = Intent(mContext, AddCommentInPdImagesActivity::class.java)
                intent.putExtra("imageId", image.pdAlbumImagesId)
                intent.putExtra("albumMovedStatus", album_moved_status)
                startActivity(intent)
            }

            override fun onItemDoubleClicked(recyclerView: RecyclerView, position: Int, v: View) {
                val holder = recyclerView.getChildViewHolder(v) as AlbumAdapter.AlbumViewHolder
                // The holder's isSelected flag is passed as the downloaded flag, and
                // showZoomDialog shows nothing when it is false.
                showZoomDialog(holder.item!!, holder.isSelected)
            }
        })

        // The preference is set to 1 as soon as the guide is posted, so it is offered only once
        // even if it never appears.
        showCaseView = PrefsAccess.getIntPref(mContext!!, "intro_showcaseview_in_select_album_fragment")
        if (showCaseView == 0 && album_moved_status == 0
            && !runBlocking(block = SelectedAlbumFragmentOnCreateViewClosure3(this)).isNullOrEmpty()) {
            // Posting defers the guide until the recycler has been laid out, so it has a target to
            // point at.
            recyclerView.post { showCommentGuide() }
            PrefsAccess.putIntPref(mContext!!, "intro_showcaseview_in_select_album_fragment", 1)
        }

        listenNetworkState()

        return view1
    }

    /** Points at the list: a tap on an image adds a comment and an importance level */
    private fun showCommentGuide() {
        val guide = CommentGuideView()
        guide.setItems(listOf(CommentGuideViewBuilder(activity!!).apply {
            setTitle(getString(R.string.add_comment_guide_title))
            setDescription(getString(R.string.add_comment_guide_description))
            setArrowPosition(BubbleShowCase.GuideArrowPosition.TOP)
            setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.curl_guideView_color))
            setTextColor(ContextCompat.getColor(mContext!!, R.color.curl_guideView_text_color))
            setTargetView(view1!!.findViewById(R.id.fragment_selected_album_recyclerView))
            setDismissListener(SelectedAlbumFragmentShowCommentGuideClosure())
        }))
        guide.show()
    }

    private fun listenNetworkState() {
        // Each connected emission cancels any pending request and restarts the refresh from page
        // 1; offline emissions only arm the snackbar.
        NetworkLiveData(activity!!.applicationContext).observe(viewLifecycleOwner, Observer {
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

    // Splits the image list into pages of up to ten images, keyed by page number starting at 1
    private fun setPages() {
        // With downloads allowed the list is one blocking result copied as is; otherwise another
        // result filtered to PreDesignedAlbumImages elements.
        imageIdList = if (isAbleToDownload!!) {
            ArrayList(runBlocking(block = SelectedAlbumFragmentSetPagesClosure(this)))
        } else {
            runBlocking(block = SelectedAlbumFragmentSetPagesClosure2(this)).filterIsInstanceTo(ArrayList())
        }
        hashMap = HashMap()
        page = 1
        var i = 0
        // For 23 images this makes page 1 with items 0 to 9, page 2 with 10 to 19 and page 3 with
        // 20 to 22; page ends at 4 and is reset to 1.
        while (i < imageIdList!!.size) {
            // Each page is a copy, so it does not depend on the sublist view of imageIdList.
            hashMap!![page] = ArrayList(imageIdList!!.subList(i, minOf(i + 10, imageIdList!!.size)))
            i += 10
            page += 1
        }
        page = 1
    }

    fun showZoomDialog(preDesignedAlbumImages: PreDesignedAlbumImages, isDownloadedImage: Boolean) {
        if (isDownloadedImage) {
            val mDialogFragment = PDImageInZoomViewDialogFragment()
            mDialogFragment.setImageInBitmap(preDesignedAlbumImages, isDownloadedImage)
            mDialogFragment.show(this.fragmentManager!!, "image")
        }
    }

    private fun getTemporaryUrlFromApi() {
        // The chain stops here when hashMap is null or page is past the last page.
        val images = hashMap?.get(page) ?: return
        if (images.isEmpty()) return
        val jsonArray = JsonArray()
        for (image in images) {
            // Only access type 0 images are sent for fresh URLs, each with type 5. A page with
            // none skips the request and goes straight to the downloads, which advance the page.
            if (image.pdAlbumImagesAccessType == 0) {
                val jsonObject2 = JsonObject()
                jsonObject2.addProperty("id", image.pdAlbumImagesId)
                jsonObject2.addProperty("type", 5)
                jsonArray.add(jsonObject2)
            }
        }
        if (jsonArray.size() != 0) {
            val jsonObject = JsonObject()
            jsonObject.add("image_ids", jsonArray)
            // Request code 1; onSuccess and onFailure both continue with the same page.
            apiCallForJson?.request("albums/image", jsonObject, RefreshImageUrl::class.java, this, 1, false, false)
        } else {
            downloadAccessTypePublicImages(images)
        }
    }

    private fun downloadAccessTypePublicImages(list: ArrayList<PreDesignedAlbumImages>) {
        for (image in list) {
            if (image.pdAlbumImagesAccessType == 1 && isAbleToDownload!!) {
                // The stored row is fetched per image, and its image name plus extension names the
                // download, queued with type 5 and a PercentUpdateTask reporting to this fragment.
                val record = runBlocking(block = SelectedAlbumFragmentDownloadAccessTypePublicImagesInlinedForEachLambda1(image, this)) as PreDesignedAlbumImages?
                DownloadManager.getInstance()?.execute(
                    DownloadTask(record?.pdAlbumImagesImage + record?.pdAlbumImagesExtension, 5, mContext!!, PercentUpdateTask(this))
                )
            }
        }
        // This is the only place page advances, so each page goes through the request and then
        // this method before the next one starts.
        page += 1
        getTemporaryUrlFromApi()
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        val responses = response as RefreshImageUrl
        // Successful images get a blocking update and, when downloads are allowed, a download; any
        // other status is reported through SlackNotifier with type 3 and the image id.
        responses.data.images.forEach {
            if (it.status == "success") {
                runBlocking(block = SelectedAlbumFragmentOnSuccessInlinedForEachLambda1(it, this))
                if (isAbleToDownload!!) {
                    val record = runBlocking(block = SelectedAlbumFragmentOnSuccessInlinedForEachLambda2(it, this)) as PreDesignedAlbumImages?
                    DownloadManager.getInstance()?.execute(
                        DownloadTask(record?.pdAlbumImagesImage + record?.pdAlbumImagesExtension, 5, mContext!!, PercentUpdateTask(this))
                    )
                }
            } else {
                sendSlackNotification("3", it.id)
            }
        }
        // Then the access type 1 images of the same page, which also moves on to the next page.
        downloadAccessTypePublicImages(hashMap?.get(page) ?: ArrayList())
    }

    override fun onFailure(requestCode: Int, response: Any) {
        // A failed request still continues with the page's public images, so one failure does not
        // stop the later pages.
        downloadAccessTypePublicImages(hashMap?.get(page) ?: ArrayList())
    }

    /**
     * Nothing continues the chain after a network failure until the next connected emission
     * restarts it.
     */
    override fun onNetworkFailure(requestCode: Int) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onDestroy() {
        super.onDestroy()
        apiCallForJson?.cancelRequest()
    }

    override fun imageClickListener(photoUrl: String) {}

    /**
     * Runs a blocking call, then restarts the refresh from page 1 the same way a reconnection
     * does.
     */
    override fun refreshImageUrl() {
        if (isCallTemporaryUrl) {
            isCallTemporaryUrl = false
            runBlocking(block = SelectedAlbumFragmentRefreshImageUrlClosure(this))
            apiCallForJson?.cancelRequest()
            setPages()
            getTemporaryUrlFromApi()
        }
    }

    override fun invalidateDataSource() {}

    private fun sendSlackNotification(type: String, imageId: Int) {
        val params = HashMap<String, String>()
        params["type"] = type
        params["image_id"] = imageId.toString()
        SlackNotifier(mContext!!, params).sendSlackNotification()
    }

    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {}

    override fun showNoImagesView() {
        // The views switch only when the blocking call returns an empty list; otherwise the list
        // stays visible.
        if ((runBlocking(block = SelectedAlbumFragmentShowNoImagesViewClosure(this)) as List<*>).isEmpty()) {
            view1!!.findViewById<TextView>(R.id.fragment_selected_album_no_images_textview).visibility = View.VISIBLE
            view1!!.findViewById<RecyclerView>(R.id.fragment_selected_album_recyclerView).visibility = View.GONE
        }
    }

    /**
     * Two separate helpers, one per swipe direction, both with no drag directions.
     */
    private fun setSwipe() {
        val recyclerView = view1!!.findViewById<RecyclerView>(R.id.fragment_selected_album_recyclerView)
        ItemTouchHelper(SelectedAlbumFragmentSetSwipeSimpleItemTopTouchCallbackClosure(this, 0, ItemTouchHelper.LEFT))
            .attachToRecyclerView(recyclerView)
        ItemTouchHelper(SelectedAlbumFragmentSetSwipeSimpleItemBottomTouchCallbackClosure(this, 0, ItemTouchHelper.RIGHT))
            .attachToRecyclerView(recyclerView)
    }
}
