/*
 * Groups stateless helpers used across the app: storage checks before album downloads, app version
 * lookups, URL building, Play Store and dialer launches, snackbars, and clearing of the cache and
 * preferences. Every member is a plain function on a singleton object, reached through the self
 * reference exposed for Java callers. The two space checks follow one path. They read free bytes
 * on the external files volume through StatFs, convert them with bytesToKilobytes, and compare
 * them with a padded requirement.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.StatFs
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.config.IntentKeys
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper
import java.text.SimpleDateFormat
import java.util.Date

object AppUtils {

    /** Callers reach this object as `AppUtils.instance` (Kotlin and Java). */
    @JvmField val instance = this

    /**
     * Has an empty body, so every logDebug call in these files does nothing beyond building its
     * message string.
     */
    fun logDebug(tag: String, message: String) {
        // logging is disabled
    }

    /**
     * Divides by 1024 only from 1024 up; smaller values come back unchanged, so 5000 gives 4 but
     * 800 gives 800, still in bytes.
     */
    fun bytesToKilobytes(bytes: Long): Long {
        return if (bytes >= 1024) {
            bytes / 1024
        } else {
            bytes
        }
    }

    fun currentDateString(): String {
        return SimpleDateFormat("yyyyMMdd").format(Date())
    }

    fun lastTenDigits(number: String): String {
        // Expects at least ten characters, since a shorter string makes substring throw
        // StringIndexOutOfBoundsException; a twelve-character input loses its first two.
        return number.substring(number.length - 10)
    }

    fun getAlbumImageUrl(albumId: Int, image: String): String {
        // Joins the base URL from IntentKeys with a fixed path, the album id and the image name;
        // no part is escaped, so the image name goes into the URL as given.
        return IntentKeys.INSTANCE.spacesBaseUrl + "sltrjivm/" + albumId + "/images/original/others/" + image
    }

    fun getVersionCode2(mContext: Context): String {
        val pm = mContext.packageManager
        val packageName = mContext.packageName
        val flags = 0

        // Sits outside the try, so a NameNotFoundException from getPackageInfo reaches the caller
        // instead of falling back.
        val pi: PackageInfo = pm.getPackageInfo(packageName, flags)
        var version = ""
        try {
            // From Android P on, the long version code is read and narrowed to Int; older releases
            // use the int field.
            version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode.toInt().toString()
            } else {
                pi.versionCode.toString()
            }
        } catch (e: Exception) {
            version = ""
        }

        // A failure while reading the code leaves an empty string, which is replaced by a fixed
        // fallback value.
        if (version.isEmpty()) {
            version = "223"
        }
        logDebug("Others", "getVersionCode() :: versionCode => $version")
        return version
    }

    fun getVersionName(mContext: Context): String {
        var version = ""
        // When the package is not found, the catch logs the stack trace and the method returns an
        // empty string instead of throwing.
        try {
            val packageInfo: PackageInfo =
                mContext.getPackageManager().getPackageInfo(mContext.packageName, 0)
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            version = ""
            e.printStackTrace()
        }

        return version
    }

    fun getYoutubeThumbnailUrl(imageUrl: String): String =
        "https://img.youtube.com/vi/$imageUrl/0.jpg"

    /**
     * size is doubled as an Int and treated as bytes, and the check passes only when that doubled
     * size in kilobytes is strictly below free kilobytes; a size of 314572800 needs more than
     * 614400 KB free.
     */
    fun hasSpaceForAlbum(context: Context, size: Int): Boolean {
        val albumSize = size * 2
        // Starts true, and a caught NullPointerException keeps it true, so storage that cannot be
        // read counts as enough space.
        var isAvailable = true
        try {
            // Measures the volume holding the app's external files directory, the same directory
            // DeleteEventInfo removes album files from.
            val stat = StatFs(context.getExternalFilesDir(null)?.toString())
            val bytesAvailable: Long
            // From API 18 the long getters are used; the older int getters are widened to Long
            // before multiplying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong
            } else {
                bytesAvailable =
                    stat.availableBlocks.toLong() * stat.blockSize.toLong()
            }

            val sdAvailSize = bytesToKilobytes(bytesAvailable)

            logDebug(
                "Others : ",
                "isAvailableExternalMemorySize: (NEEDED) AlbumSize: " + albumSize / 1024 / 1024 + " MB , " +
                        "FreeSpace: " + sdAvailSize / 1024 + " MB"
            )

            // Both sides are in kilobytes unless free space is under 1024 bytes, in which case
            // bytesToKilobytes leaves it in bytes.
            isAvailable = (albumSize / 1024) < sdAvailSize

        } catch (e: NullPointerException) {

        }

        return isAvailable
    }

    fun hasSpaceForDownload(context: Context, albumSize: Long): Boolean {
        var albumSize = albumSize
        val original = albumSize
        // Requires twice the album plus a fixed 50 MiB margin; a 100 MiB album needs 250 MiB,
        // which is 256000 kilobytes after division.
        albumSize = albumSize * 2 + 50 * 1024 * 1024
        logDebug(
            "others : ",
            "inside isAvailableExternalMemorySize ORIGINAL: " + original / 1024 / 1024 + " MB"
        )

        var isAvailable = true
        try {
            val stat = StatFs(context.getExternalFilesDir(null)?.toString())
            val bytesAvailable: Long
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bytesAvailable = stat.blockSizeLong * stat.availableBlocksLong
            } else {
                bytesAvailable = stat.availableBlocks.toLong() * stat.blockSize.toLong()
            }

            val sdAvailSize = bytesToKilobytes(bytesAvailable)
            logDebug(
                "Others : ",
                "isAvailableExternalMemorySize: (NEEDED) AlbumSize: " + albumSize / 1024 / 1024 + " MB , " +
                        "FreeSpace: " + sdAvailSize / 1024 + " MB"
            )

            // Fails when the requirement equals or exceeds free space, the same outcome as the
            // strict less-than test in hasSpaceForAlbum; a caught NullPointerException leaves the
            // result true.
            if (albumSize / 1024 >= sdAvailSize) {
                isAvailable = false
            }
        } catch (e: NullPointerException) {

        }
        return isAvailable
    }

    //open playstore
    fun openPlayStore(context: Context) {
        // Tries the market scheme first so that a store app handles it; if none resolves it, the
        // same package page opens as a web link, and an ActivityNotFoundException from that launch
        // reaches the caller.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=" + context.packageName
                    )
                )
            )
        } catch (anfe: android.content.ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
                )
            )
        }

    }

    fun clearUserPreferences(mContext: Context) {
        // Removes each named key one at a time through PrefsAccess; keys not named here stay
        // stored.
        val prefObj = PrefsAccess.instance

        prefObj.removeKey(mContext, "user_email")
        prefObj.removeKey(mContext, "user_name")
        prefObj.removeKey(mContext, "phone_number")
        prefObj.removeKey(mContext, "profile_url")
        prefObj.removeKey(mContext, "gender")
        prefObj.removeKey(mContext, "pre_designed_album_exist_or_not")
        prefObj.removeKey(mContext, "isDownloadPredesignedAlbum")
        prefObj.removeKey(mContext, "access_token")
        prefObj.removeKey(mContext, "refresh_token")
        prefObj.removeKey(mContext, "isUserLogin")
        prefObj.removeKey(mContext, "isSendAlbumIds")
        prefObj.removeKey(mContext, "isGetUserAlbums")
        prefObj.removeKey(mContext, "numberOfCompletedAlbums")
        prefObj.removeKey(mContext, "numberOfPredesignedAlbum")
        prefObj.removeKey(mContext, "profileLastUpdatedAt")
        prefObj.removeKey(mContext, "userAlbumIds")
        prefObj.removeKey(mContext, "albumUrlFromPlayStore")
        prefObj.removeKey(mContext, "passcodeFromPlayStore")
        prefObj.removeKey(mContext, PrefKeys.INSTANCE.userKey)
        prefObj.removeKey(mContext, PrefKeys.INSTANCE.accountKey)
        prefObj.removeKey(mContext, "imageNameFirst")
        prefObj.removeKey(mContext, "imageNameSecond")
        prefObj.removeKey(mContext, "intro_showcaseview_in_select_album_fragment")
        prefObj.removeKey(mContext, "intro_showcaseview_in_reject_album_fragment")
        prefObj.removeKey(mContext, "intro_showcaseview_in_wait_album_fragment")
        prefObj.removeKey(mContext, "eventShortUrlFromSplash")
        prefObj.removeKey(mContext, "eventUrlFromSplash")
        prefObj.removeKey(mContext, "eventUrlPwFromSplash")
        prefObj.removeKey(mContext, "profile_id")
        prefObj.removeKey(mContext, "name")
        prefObj.removeKey(mContext, PrefKeys.INSTANCE.loginKey)

    }

    /** Deletes the files in the app's cache directory (decoded images among them). */
    fun deleteCache(context: Context) {
        // listFiles gives null when the directory cannot be listed, and then nothing happens; the
        // cache directory itself is kept, and only its children are removed.
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun loadIconFont(context: Context): Typeface {
        // Builds a new Typeface from assets on each call.
        return Typeface.createFromAsset(context.assets, "fonts/" + "fontawesome.ttf")
    }

    fun showWarningSnackbar(mContext: Context, message: String) {
        val snack = Snackbar.make(
            (mContext as? Activity ?: return).findViewById<View>(android.R.id.content), // a worker's context has no screen
            message,
            Snackbar.LENGTH_LONG
        )
        val layout = snack.view
        val tv = layout.findViewById<TextView>(R.id.snackbar_text)
        // Puts the warning icon to the left of the message with 30 pixels of padding;
        // R.id.snackbar_text is the Material snackbar's own text view.
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_white_24dp, 0, 0, 0)
        tv.compoundDrawablePadding = 30
        snack.show()
    }

    fun showSnackbar(mContext: Context, message: String) {
        // Unlike showWarningSnackbar, this cast is unchecked, so a non-Activity context throws
        // ClassCastException.
        val snack = Snackbar.make(
            (mContext as Activity).findViewById(android.R.id.content),
            message,
            Snackbar.LENGTH_SHORT
        )
        snack.show()
    }

    fun dialPhoneNumber(mContext: Context, dbHelper: DatabaseHelper) {
        val phoneNumber = ArrayList<String>()
        // Collects every phone_number value from the cursor and closes the cursor before any
        // activity is started.
        val cursorPhone = dbHelper.getPhones()
        if (cursorPhone.count > 0) {
            if (cursorPhone.moveToFirst()) {
                do {
                    phoneNumber.add(
                        cursorPhone.getString(cursorPhone.getColumnIndex("phone_number"))
                    )

                } while (cursorPhone.moveToNext())
            }
        }
        cursorPhone.close()

        // Exactly one number opens the dialer directly; ACTION_DIAL only fills in the number and
        // does not place the call.
        if (phoneNumber.size == 1) {
            mContext.startActivity(
                Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:" + phoneNumber[0])
                )
            )
        } else {
            // Zero or several numbers lead to a chooser dialog instead, and with zero it has no
            // items to pick.
            val items = phoneNumber.toArray<CharSequence>(arrayOfNulls<CharSequence>(0))

            val builder = AlertDialog.Builder(mContext)
            builder.setTitle("Choose a number")
            builder.setItems(items,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {

                        //Get selected menu details
                        val number = items[which].toString()
                        mContext.startActivity(
                            Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:$number")
                            )
                        )
                    }
                }
            )
            val alert: AlertDialog = builder.create()
            alert.show()
        }

    }
}
