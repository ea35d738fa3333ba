/*
 * Shows an album as curling pages: an inner page provider turns a page index into an entry of an
 * ordered map whose values hold two image names. For that page it stores the relevant names in
 * shared preferences, then puts a bitmap or a flat gray on each of the page's two sides. Which
 * entry feeds the preferences depends on whether mStateOfCurl is "1" or "0". The last page wraps
 * its second side round to the first entry's first image. Running out of memory while preparing a
 * side swaps in sampleEmptyBitmap instead of failing the page.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity
import com.pellevia.photoalbum.pelleviaUser.listener.AlbumThumbnailListener
import com.pellevia.photoalbum.pelleviaUser.download.ProgressListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView.CurlPageProviderInterface

/**
 * The activity is registered as album thumbnail, progress and API response listener; PageProvider,
 * being an inner class, reads albumImagesMap and the activity's other state directly.
 */
class CurlActivity : AppCompatActivity(), AlbumThumbnailListener, ProgressListener, ApiResponseListener
{

    private var bitmap: Bitmap? = null

    private var loadBitmap: Bitmap? = null

    // Pages are addressed by position: updatePage copies the keys into an array in insertion order
    // and indexes it with k, so insertion order is page order. Each value is read at indexes 0 and
    // 1, so every list needs at least two elements, and an empty string marks a missing image.
    var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap<String, ArrayList<String>>()


    lateinit var curl: CurlView
    private var i = 0
    private var k = 0
    private var length = 0
    private var pageCount = 1

    // ********************************* Page Provider Class *************************************************************************
    private inner class PageProvider : CurlPageProviderInterface
    {
        // Fills one page from the entry at position k. k must be below the number of map entries,
        // since keyArray[k] is read outside any try. width and height are only handed on to
        // loadBitmap and loadBitmap1, which prepare the side 1 and side 2 bitmaps.
        override fun updatePage(page: CurlPage, width: Int, height: Int, k: Int)
        {
            // Recorded before any lookup, so it reflects this call even when a later step throws
            // or returns early.
            currentIndexValue = k
            var cachedBitmap: Bitmap? = null

            // Rebuilt on every call, so changes to albumImagesMap show up on the next page drawn,
            // at the cost of one copy of all keys per page.
            val keyArray = albumImagesMap.keys.toTypedArray<String?>()
            AppUtils.logDebug("CurlActivity :", "updatePage Key Array : " + keyArray.contentToString())
            val preparedImageNameList = albumImagesMap[keyArray[k]]

            AppUtils.logDebug("CurlActivity :", "K Value: " + k + "  -- " + mStateOfCurl)

            try
            {
                // Only the preference writes depend on the state; any other value skips straight
                // to the bitmap code. In "1" the names mostly come from entry k itself, in "0"
                // from the entry after it.
                when (mStateOfCurl)
                {
                    "1" ->
                    {
                        if (k == 0)
                        {
                            var imageL = albumImagesMap[keyArray[0]];

                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageL!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageL[1])


                        }


                        else if (k == totalAlbumPaperSize - 1)
                        {
                            // On the last page the unconditional writes are followed by a check of
                            // which names are present: if only one is, that name becomes
                            // imageNameFirst and entry 0's first image becomes imageNameSecond.
                            // Example: last entry ["", "z.jpg"] with entry 0 ["a.jpg", "b.jpg"]
                            // stores z.jpg and a.jpg.
                            var imageR = albumImagesMap[keyArray[totalAlbumPaperSize - 1]];
                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])

                            if (!imageR?.get(0)!!.isNullOrEmpty() && !imageR?.get(1)!!.isNullOrEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])
                            }
                            else if (!imageR?.get(0)!!.isNullOrEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", albumImagesMap[keyArray[0]]!![0])
                            }
                            else if (!imageR?.get(1).isNullOrEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[1])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", albumImagesMap[keyArray[0]]!![0])
                            }
                            else
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])
                            }

                        }

                        else
                        {
                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", preparedImageNameList!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", preparedImageNameList[1])
                        }


                    }
                    "0" ->
                    {
                        // Pages 0 and 1 both take their names from entry 1; with a single map
                        // entry keyArray[1] throws ArrayIndexOutOfBoundsException, a subclass of
                        // the caught IndexOutOfBoundsException.
                        if (k == 0 || k == 1)
                        {
                            // falls back to the first entry when there is no second one
                            val imagesNames = try
                            {
                                albumImagesMap[keyArray[1]]!!
                            }
                            catch (indexOutOfBoundsException: IndexOutOfBoundsException)
                            {
                                albumImagesMap[keyArray[0]]!!
                            }

                            // When only one name is present, imageNameFirst takes entry 0's second
                            // image and the present name becomes imageNameSecond. When both are
                            // empty nothing is written and the preferences keep the previous
                            // page's values.
                            if (imagesNames[0].isNotEmpty() && imagesNames[1].isNotEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imagesNames[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imagesNames[1])
                            }
                            else if (imagesNames[0].isNotEmpty() && imagesNames[1].isEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", albumImagesMap[keyArray[0]]!![1])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imagesNames[0])
                            }
                            else if (imagesNames[0].isEmpty() && imagesNames[1].isNotEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", albumImagesMap[keyArray[0]]!![1])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imagesNames[1])
                            }
                        }
                        else if (k == totalAlbumPaperSize - 2)
                        {
                            // Reached only when k is at least 2, since the branch above claims 0
                            // and 1. Example: with 5 entries, k=2 reads entry 3 through the else
                            // below and k=3 reads entry 4 here. The fallback rules match the
                            // last-page handling of state "1".
                            var imageR = albumImagesMap[keyArray[totalAlbumPaperSize - 1]];
                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])

                            if (imageR[0].isNotEmpty() && imageR[1].isNotEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])
                            }
                            else if (imageR[0].isNotEmpty() && imageR[1].isEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", albumImagesMap[keyArray[0]]!![0])
                            }
                            else if (imageR[0].isEmpty() && imageR[1].isNotEmpty())
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[1])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", albumImagesMap[keyArray[0]]!![0])
                            }
                            else
                            {
                                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imageR[0])
                                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imageR[1])
                            }
                        }
                        else
                        {
                            // Middle pages read one entry ahead of k.
                            var imagesNames = albumImagesMap[keyArray[k + 1]]
                            PrefsAccess.putStringPref(mContext!!, "imageNameFirst", imagesNames!![0])
                            PrefsAccess.putStringPref(mContext!!, "imageNameSecond", imagesNames[1])
                        }

                    }

                }


            }
            catch (ae: ArrayIndexOutOfBoundsException)
            {
                // An out-of-range read of keyArray inside the state branches, such as k+1 past the
                // last key, lands here and stores the current entry's two names instead.
                PrefsAccess.putStringPref(mContext!!, "imageNameFirst", preparedImageNameList!![0])
                PrefsAccess.putStringPref(mContext!!, "imageNameSecond", preparedImageNameList[1])
            }


            AppUtils.logDebug("CurlActivity :", "totalAlbumPaperSize : " + totalAlbumPaperSize + " , k : " + k)


            // The last page: side 1 shows the current entry's second image only when both of its
            // names are set, otherwise gray. Side 2 is prepared from entry 0's first image, so the
            // album wraps back to its start.
            if (totalAlbumPaperSize - 1 == k)
            {
                try
                {
                    val imagesArray = albumImagesMap.get(keyArray[k])
                    if (imagesArray!!.get(0) != "" && imagesArray.get(1) != "")
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if step 2 K::" + k)

                        // preparedImageNameList is the current entry here, so this is its second
                        // image.
                        cachedBitmap = getBitmapFromIndex1(preparedImageNameList?.get(1)!!)
                        cachedBitmap = loadBitmap(width, height, k, cachedBitmap)
                        page.setBitmap(cachedBitmap, 1)

                    }
                    else
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if step 1 K::" + k)
                        // Color.rgb(180, 180, 180) is the gray used for every side without an
                        // image.
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }

                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    // On out-of-memory side 1 gets sampleEmptyBitmap passed through loadBitmap,
                    // and the side 2 step below still runs.
                    cachedBitmap = loadBitmap(width, height, k, sampleEmptyBitmap)
                    page.setBitmap(cachedBitmap, 1)
                }

                try
                {
                    var s = albumImagesMap.get(keyArray[0])
                    cachedBitmap = getBitmapFromIndex1(s?.get(0)!!)
                    cachedBitmap = loadBitmap1(width, height, k, cachedBitmap)
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    // Here side 2 is set directly and the method returns, so the final setBitmap
                    // never runs for this page.
                    cachedBitmap = loadBitmap1(width, height, k, sampleEmptyBitmap)
                    page.setBitmap(cachedBitmap, 2)
                    return
                }
            }
            else if (k == 0)
            {
                // Page 0: side 1 is gray whenever entry 0 has no second name, whatever its first
                // name holds.
                try
                {
                    val imagesArray = albumImagesMap.get(keyArray[k])
                    if (imagesArray!!.get(1).equals(""))
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                    else
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 2 K::" + k + " : " + preparedImageNameList!![1])
                        cachedBitmap = getBitmapFromIndex1(preparedImageNameList.get(1))
                        cachedBitmap = loadBitmap(width, height, k, cachedBitmap)
                        page.setBitmap(cachedBitmap, 1)
                    }
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    cachedBitmap = loadBitmap(width, height, k, sampleEmptyBitmap)
                    page.setBitmap(cachedBitmap, 1)
                }

                try
                {
                    // Side 2 of page 0 needs both names of entry 1. Otherwise it is painted gray
                    // and the method returns before the final setBitmap, which would overwrite the
                    // gray with whatever cachedBitmap holds, null or side 1's bitmap.
                    val imagesArray1 = albumImagesMap.get(keyArray[k + 1])
                    if (imagesArray1!!.get(0) != "" && imagesArray1.get(1) != "")
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 3 K::" + k)
                        cachedBitmap = getBitmapFromIndex1(imagesArray1.get(0))
                        cachedBitmap = loadBitmap1(width, height, k, cachedBitmap)
                    }
                    else
                    {
                        page.setColor(Color.rgb(180, 180, 180), 2)
                        return
                    }
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    cachedBitmap = loadBitmap1(width, height, k, sampleEmptyBitmap)
                    page.setBitmap(cachedBitmap, 2)
                    return
                }
            }
            else
            {
                // Covers pages 1 up to the second-to-last; side 1 uses entry k, side 2 uses entry
                // k+1.
                try
                {
                    var imagesArray1 = albumImagesMap.get(keyArray[k])

                    // on page 1 only the second image decides, on later pages both images must be set
                    val showBackImage = if (k == 1) imagesArray1!!.get(1) != "" else imagesArray1!!.get(0) != "" && imagesArray1.get(1) != ""
                    if (showBackImage)
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 2 K::" + k + " : " + preparedImageNameList!![0])
                        // Side 1 always uses the entry's second name, even on pages where the test
                        // also required the first.
                        cachedBitmap = getBitmapFromIndex1(preparedImageNameList.get(1))
                        cachedBitmap = loadBitmap(width, height, k, cachedBitmap)
                        page.setBitmap(cachedBitmap, 1)
                    }
                    else
                    {
                        AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    cachedBitmap = loadBitmap(width, height, k, sampleEmptyBitmap)
                    page.setBitmap(cachedBitmap, 1)
                }

                try
                {
                    // Side 2 prefers the next entry's first name and falls back to its second.
                    // Example: next entry ["", "c.jpg"] gives c.jpg, while ["", ""] returns at
                    // once, leaving side 2 untouched by this call rather than gray.
                    val imagesArray1 = albumImagesMap.get(keyArray[k + 1])
                    var imageName: String

                    if (imagesArray1!!.get(0).equals(""))
                        if (imagesArray1.get(1).equals(""))
                        {
                            return
                        }
                        else
                        {
                            imageName = imagesArray1.get(1)
                        }

                    else
                    {
                        imageName = imagesArray1.get(0)
                    }

                    AppUtils.logDebug("CurlActivity : ", "updatePage : if else step 4 K::" + k + " : " + imageName)
                    cachedBitmap = getBitmapFromIndex1(imageName)
                    cachedBitmap = loadBitmap1(width, height, k, cachedBitmap)
                }
                catch (outOfMemoryError: OutOfMemoryError)
                {
                    cachedBitmap = loadBitmap1(width, height, k, sampleEmptyBitmap)
                    page.setBitmap(cachedBitmap, 2)
                    return
                }
            }

            // The one place side 2 is set for the paths that did not return early; if it runs out
            // of memory, sampleEmptyBitmap passed through loadBitmap1 is used instead.
            try
            {
                page.setBitmap(cachedBitmap, 2)
            }
            catch (outOfMemoryError: OutOfMemoryError)
            {
                page.setBitmap(loadBitmap1(width, height, k, sampleEmptyBitmap), 2)
            }
        }
    }
}
