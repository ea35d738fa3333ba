/*
 * Shows an album as a page-curl viewer. onCreate reads album and event details from the launching
 * intent and picks a landscape, portrait or square layout from the orientation extra. It also sets
 * up the database helper, the API request objects and a disk image cache sized from the album's
 * image count. A menu button opens or closes a set of smaller buttons that slide the thumbnail
 * strip, turn pages either way, toggle background music, show a help sequence and share the app or
 * the event. Page size comes from the album_size extra and from the curl view's measured size,
 * which is captured once before its first draw. The button handlers share state such as
 * currentPage, isUp, isFABOpen and the music flag i, and the music on/off choice is kept in
 * preferences so it carries across launches.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequest
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.imagecache.DiskImageCache
import java.io.File

/**
 * The activity passes itself to ApiRequest and JsonApiRequest as their listener, so their
 * responses come back through the interfaces it implements.
 */
@Suppress("PrivatePropertyName", "IfThenToSafeAccess")
class CurlActivity : AppCompatActivity() , AlbumThumbnailListener, ProgressListener, ApiResponseListener {

    /**
     * Album size as text in the form WIDTHxHEIGHT, split on "x" in onCreate; it is empty when the
     * album_size extra is absent.
     */
    lateinit var albumSize:String
    /**
     * 1 means Landscape and 2 means Portrait. 3 means Square or no orientation extra. The value
     * picks the layout, the FAB menu variant and the help sequence.
     */
    var albumOrientation:Int=0
    //@formatter:off
    lateinit var curl: CurlView

    internal var dbHelper: DatabaseHelper? = null
    private var cachedBitmap: Bitmap? = null
    private var canvas: Canvas? = null
    var eventId:Int?=null
    private var albumId: Int? = null
    private var musicId:Int?=null
    private var albumName: String? = null
    /**
     * Page counter used by fab2. It starts at 1 and wraps to pageCount - 1 before the decrement
     * when the first page is reached.
     */
    private var currentPage = 1
    var sampleBitmap: Bitmap? = null
    private var lastUpdatedAt:Int?=null
    var mPlayer: MediaPlayer? = null
    private var isMusicStopped = false
    /**
     * Music toggle state for fab5: 0 while music is on, 2 after it is stopped. onCreate sets it
     * from the saved preference so the icon and state agree from the start.
     */
    var i = 0
    private var imageCache1: DiskImageCache? = null
    private var projectFolder: File? = null
    private var clickedPositon = 0
    private var isNeedToRefresh:Boolean?=null
    private var apiCall: ApiRequest? = null
    private var apiCallForJson: JsonApiRequest? = null
    private var albumType:Int?=null
    var eventsRandomId: String? = null
    var eventsPasscode: Int = 0
    var eventsUrl: String? = null
    internal var mContext: Context?=null
    /**
     * Both curl view sizes stay null until the pre-draw listener runs once. curlViewWidth holds
     * half the measured width.
     */
    var curlViewHeight:Int?=null
    var curlViewWidth:Int?=null
    var eventsType:Int=0
    private var k = 0
    private var length = 0
    private var orientation: String? = null
    //@formatter:on

    @SuppressLint("ClickableViewAccessibility", "InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window's content out of screenshots and shows it blank on
        // non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Each extra falls back to a default when missing. For example, album_id becomes 1,
        // eventType becomes 2 and eventsPasscode becomes 1, so later lookups always get a value.
        albumName = if (intent.hasExtra("album_name")) intent.extras!!.getString("album_name") else ""
        eventId = if (intent.hasExtra("eventId")) intent.extras!!.getInt("eventId") else 0
        albumId = if (intent.hasExtra("album_id")) intent.extras!!.getInt("album_id") else 1
        albumType = if (intent.hasExtra("album_type")) intent.extras!!.getInt("album_type") else 1
        lastUpdatedAt=if (intent.hasExtra("updated_at")) intent.extras!!.getInt("updated_at") else 1
        musicId = if (intent.hasExtra("musicId")) intent.extras!!.getInt("musicId") else 0
        albumSize=if (intent.hasExtra("album_size")) intent?.extras?.getString("album_size")!! else ""
        eventsRandomId = if (intent.hasExtra("eventsRandomId")) intent?.extras?.getString("eventsRandomId") else ""
        eventsPasscode = if (intent.hasExtra("eventsPasscode")) intent.extras!!.getInt("eventsPasscode") else 1
        eventsUrl = if (intent.hasExtra("eventsUrl")) intent?.extras?.getString("eventsUrl") else ""
        eventsType = if (intent.hasExtra("eventType")) intent.extras!!.getInt("eventType") else 2
        isNeedToRefresh=if (intent.hasExtra("isNeedToRefresh")) intent.extras!!.getBoolean("isNeedToRefresh") else false
        // The orientation string is matched exactly. "Landscape" gives 1 and "Portrait" gives 2,
        // and any other text gives 3 with the label "Square". With no extra, albumOrientation is 3
        // and orientation stays null.
        if(intent.hasExtra("orientation")){
            orientation = if(intent?.extras?.getString("orientation")!! =="Landscape"){
                albumOrientation=1
                "Landscape"
            }else if(intent?.extras?.getString("orientation")!! =="Portrait"){
                albumOrientation=2

                "Portrait"
            }else{
                albumOrientation=3

                "Square"
            }
        }else{
            albumOrientation=3
        }
        AppUtils.logDebug("CurlActivity :","randomId:"+eventsRandomId+" : pass:"+eventsPasscode+" "+eventsUrl+" , ori:"+orientation+" : ")
        // The layout must be set before any findViewById below, since every view is looked up from
        // the layout chosen here.
        when (albumOrientation) {
            1 -> {
                setContentView(R.layout.activity_curl_landscape)
            }
            2 -> {
                setContentView(R.layout.activity_curl_portrait)
            }
            else -> {
                setContentView(R.layout.activity_curl_square)
            }
        }
        mContext = this@CurlActivity
        dbHelper = DatabaseHelper(mContext!!)
        apiCall = ApiRequest(this)
        apiCallForJson = JsonApiRequest(this)
        // The disk image cache lives under the ".images/ai" subfolder.
        val builder = DiskImageCache.DiskImageCacheBuilder(this, ".images/ai")
        // The cache holds twice the album's image count, so 12 images give a size of 24. For an
        // empty album the builder keeps its default size.
        if(dbHelper!!.getAlbumImageCount(albumId!!)!!!=0){
            builder.setCacheSize(2*dbHelper!!.getAlbumImageCount(albumId!!)!!)
        }
        imageCache1 = DiskImageCache(builder)
        // The disk cache is initialised on a background task, using the message code 0 held in
        // MESSAGE_INIT_DISK_CACHE.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)
        saveWidthAndHeightInPreference()
        curl = this.findViewById<CurlView>(R.id.curl_view)
        isMusicStopped = PrefsAccess.getBooleanPref(mContext!!,PrefKeys.musicStoppedKey,false)
        projectFolder = File(this.getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val progressDrawable = progressBar.progressDrawable
        progressDrawable.setColorFilter(ContextCompat.getColor(mContext!!,R.color.white), PorterDuff.Mode.SRC_IN)
        // For example, "1200x800" splits into ["1200", "800"], giving width 1200 and height 800
        // for calculateRatio.
        val ratio=albumSize.split("x")
        AppUtils.logDebug("ratio","${ratio.size} ${ratio[0]} ")
        val width=ratio[0].toInt()
        val height=ratio[1].toInt()
        calculateRatio(width, height)
        AppUtils.logDebug("ratio","$width,$height")
        clickedPositon=1
        // Viewing starts at curl index 0 while clickedPositon marks position 1.
        curl.currentIndex = 0
        curl.setOnClickListener { }
        isUp = true
        AppUtils.logDebug("imageView_slider_recyclerView :", dbHelper!!.allImagesOriginal(albumId!!).toString())
        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener {
            // The same button opens and closes the menu, and isFABOpen records which way the next
            // tap goes. Closing also slides the thumbnail strip down before the smaller buttons
            // are hidden.
            if (!isFABOpen) {
                AppUtils.logDebug("is album opened", "opened")
                isFABOpen=true
                if(albumOrientation==1) {
                    showFABMenuIfLandscape()
                }else {
                    showFABMenu()
                }
                // The guide runs only when the stored value is 1. It is then set to 2, so the
                // guide appears on the first menu opening only.
                if (PrefsAccess.getIntPref(this,"guideView_completed_album_bottom")==1){
                    getSequence().c()
                    PrefsAccess.putIntPref(this,"guideView_completed_album_bottom",2)
                }
                fab.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.ic_close_menu_24dp))
            } else {
                AppUtils.logDebug("is album opened", "closed")
                val imageViewSliderRV = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
                slideDown(imageViewSliderRV)
                isFABOpen = false
                if(albumOrientation==1) {
                    closeFABMenuIfLandscape()
                }else{
                    closeFABMenu()
                }
                fab.setImageDrawable(ContextCompat.getDrawable(mContext!!,R.drawable.ic_menu))
            }
        }

        val backArrowFab = findViewById<FloatingActionButton>(R.id.back_arrow_fab)
        backArrowFab.setOnClickListener {
            finish()
        }

        val fab1 = findViewById<FloatingActionButton>(R.id.fab1)
        fab1.setOnClickListener {
            AppUtils.logDebug("isUpzzz",isUp.toString())
            // isUp records the strip's current direction, so each tap on fab1 slides the thumbnail
            // strip the opposite way.
            if(isUp){
                AppUtils.logDebug("isUp","onPause  if")
                val imageViewSliderRV = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
                slideDown(imageViewSliderRV)
            }else{
                AppUtils.logDebug("isDown","onPause  else")
                val imageViewSliderRV = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
                slideUp(imageViewSliderRV)
            }
        }

        val curlView=findViewById<CurlView>(R.id.curl_view)
        // The size is read in a pre-draw callback because measuredWidth and measuredHeight are
        // still zero during onCreate.
        curlView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                val curlView=findViewById<CurlView>(R.id.curl_view)
                // The listener removes itself so it runs only once. Returning true lets the first
                // frame draw normally.
                curlView.viewTreeObserver.removeOnPreDrawListener(this)
                curlViewHeight=findViewById<CurlView>(R.id.curl_view).measuredHeight
                // Only half the measured width is stored, so a 1080-pixel-wide view gives 540
                // here.
                curlViewWidth=findViewById<CurlView>(R.id.curl_view).measuredWidth/2
                AppUtils.logDebug("CurlActivity :","addOnPreDrawListener() CURL: W : "+curlViewWidth!! /2+" : "+curlViewHeight)
                sampleBitmap = Bitmap.createBitmap(curlViewWidth!!, curlViewHeight!!, Bitmap.Config.ARGB_8888)
                // A local Canvas fills sampleBitmap with white, which makes it a blank bitmap of
                // the stored size; the canvas field is left untouched.
                var canvas = Canvas(sampleBitmap!!)
                val paint = Paint()
                paint.color = Color.WHITE
                canvas.drawRect(0f, 0f, curlViewWidth!!.toFloat(), curlViewHeight!!.toFloat(), paint)
                return true
            }
        })

        val fab2 = findViewById<FloatingActionButton>(R.id.fab2)
        fab2.setOnClickListener {
            // On the first page the view jumps to the end before stepping back. With pageCount 10,
            // the index becomes 4 and currentPage becomes 9, and the decrement then leaves 8.
            if (currentPage == 1) {
                curl.setBackgroundColor(Color.BLACK)
                curl.currentIndex = ((pageCount - 1) / 2)
                currentPage = pageCount - 1
            }
            currentPage--
            loadNextPageWithFlipAnimationLeftToRight()
        }
        val fab3 = findViewById<FloatingActionButton>(R.id.fab3)
        fab3.setOnClickListener {
            loadNextPageWithFlipAnimationRightToLeft()
        }
        val fab4 = findViewById<FloatingActionButton>(R.id.fab4)
        fab4.setOnClickListener {
            loadNextPageWithFlipAnimationLeftToRight()
        }
        val fab5=findViewById<FloatingActionButton>(R.id.fab5)
        if(isMusicStopped){
            fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)
            i=2
        }else{
            fab5.setImageResource(R.drawable.ic_music_note_black_24dp)
            i=0
        }
        fab5.setOnClickListener {
            try {
                AppUtils.logDebug("setOnClickListener", i.toString())
                // Pausing or starting mPlayer uses a safe call, so the toggle still flips the icon
                // and the preference while no player exists.
                if (i == 0) {
                    fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    AppUtils.logDebug("CurlActivity"+"SetOnClickListener", "MusicStopped")
                    mPlayer?.pause()
                    i = 2
                    // The stopped flag is saved so that the next launch opens with the matching
                    // icon and value of i.
                    PrefsAccess.putBooleanPref(mContext!!,PrefKeys.musicStoppedKey,true)
                } else if (i == 2) {
                    fab5.setImageResource(R.drawable.ic_music_note_black_24dp)
                    AppUtils.logDebug("CurlActivity"+"SetOnClickListener", "MusicOn")
                    mPlayer?.start()
                    i = 0
                    PrefsAccess.putBooleanPref(mContext!!,PrefKeys.musicStoppedKey,false)
                }
            }catch (e:Exception){
            }
        }
        val fab6 = findViewById<FloatingActionButton>(R.id.fab6)
        fab6.setOnClickListener {
            AppUtils.logDebug("ShowHelpInCur",albumOrientation.toString())
            // The help sequence gets 1 for landscape albums and 2 for portrait and square ones.
            if(albumOrientation==1){
                getSequence2(1).c()
            }else{
                getSequence2(2).c()
            }
        }

        // event types 2 and 3 share the app itself, other types share the event
        findViewById<FloatingActionButton>(R.id.fab7).setOnClickListener {
            if(eventsType==3 || eventsType==2){
                ShareUtils.shareApp(this,this)
            }else{
                // The event name is looked up in the database by eventId before the event is
                // shared with its random id, passcode and URL.
                var eventName=dbHelper?.getEventNameOrEmpty(eventId!!)
                ShareUtils.shareEvent(this,this,eventsRandomId!!,eventsPasscode,eventsUrl!!,eventId!!,eventName!!)
            }
        }
        AppUtils.logDebug("CurlActivity : ","end of the onCreate()")
        val imageView_slider_recyclerView=findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)
        AppUtils.logDebug("CurlActivity",if ( imageView_slider_recyclerView.visibility == View.VISIBLE) "onCreate() :: imageView_slider_recyclerView opened" else "onCreate() :: imageView_slider_recyclerView closed")
    }

    /**
     * isUp starts true, meaning the thumbnail strip is treated as shown. onCreate sets it to true
     * again before the buttons are wired.
     */
    var isUp=true
    /**
     * isFABOpen is false until the menu button is first tapped.
     */
    internal var isFABOpen = false
    /**
     * This constant is declared after onCreate, but property initialisers run at construction, so
     * it already holds 0 when onCreate passes it to the cache task.
     */
    private val MESSAGE_INIT_DISK_CACHE = 0

}
