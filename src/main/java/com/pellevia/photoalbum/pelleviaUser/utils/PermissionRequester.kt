/*
 * Runs Android runtime permission requests for one permission or a group of them. For each request
 * it decides whether to ask directly, to show an explanation dialog first, or to show a dialog
 * that hands off to app settings through the callback. The check methods save the title, message
 * and request code, and in the single case also the permission. The caller then forwards the
 * system result to the matching handle method, which reads those fields to show the dialog again.
 * A boolean preference, stored per permission or per group, records that a request was made, so a
 * later call can tell a first request from a permanent denial. The context must be an Activity,
 * since every request casts it.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.R
import java.util.Arrays

class PermissionRequester(val mContext: Context, val listenser: PermissionCallback) {
    private var title: String? = null
    /**
     * Only checkAndRequestPermission sets this. Outside code can read it but not write it.
     */
    var permission: String? = null
        private set
    private var message: String? = null
    /**
     * This stays null until a check method runs. handlePermissionResult ignores any result whose
     * code is different, and that includes every result while this is still null.
     */
    private var requestCode: Int? = null
    private var openedSettings = false

    @TargetApi(Build.VERSION_CODES.M)
    private fun requestPermission(permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions((mContext as Activity), arrayOf(permission), requestCode)
    }

    fun requestPermissions(
        // in this array we will pass permissions
        multiplePermission: Array<String>,
        // This is the permission code
        requestCode: Int,
    ) {
        ActivityCompat.requestPermissions((mContext as Activity), multiplePermission, requestCode)
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun checkAndRequestPermission(permission: String, title: String, message: String, requestCode: Int) {
        // These are stored before any prompt appears, so handlePermissionResult can rebuild the
        // same dialog after the system prompt returns.
        this.permission = permission
        this.title = title
        this.message = message
        this.requestCode = requestCode
        if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
            // Rationale is true after the user has denied once without blocking further prompts,
            // so the dialog explains the need before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale((mContext as Activity), permission)) {
                val alertDialog = AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                alertDialog.setTitle(title)
                alertDialog.setMessage(message)
                alertDialog.setPositiveButton(
                    mContext.getString(R.string.grant),
                    object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.cancel()
                            requestPermission(permission, requestCode)
                        }
                    })
                alertDialog.setNegativeButton(mContext.getString(R.string.cancel1)) { dialog, _ -> dialog.cancel() }
                alertDialog.show()
            } else {
                // If the preference is false, this permission was never requested here, so the
                // system prompt is shown directly. If it is true and no rationale is offered, the
                // system will not prompt again, so the dialog offers settings instead.
                val isPermanent = !PrefsAccess.instance.getBooleanPref(mContext, permission, false)
                if (isPermanent) {
                    requestPermission(permission, requestCode)
                } else {
                    val alertDialog = AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                    alertDialog.setTitle(title)
                    alertDialog.setMessage(message)
                    alertDialog.setPositiveButton(
                        mContext.getString(R.string.grant),
                        object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.cancel()
                                openedSettings = true
                                listenser.openSettings(requestCode)
                            }
                        })
                    alertDialog.setNegativeButton(mContext.getString(R.string.cancel1)) { dialog, _ -> dialog.cancel() }
                    alertDialog.show()
                }
            }
            // This runs on every not-granted path, even when the user cancels a dialog, so the
            // next call treats the permission as already asked.
            PrefsAccess.instance.putBooleanPref(mContext, permission, true)
        } else {
            // When the permission is already granted, the code proceeds at once and leaves the
            // preference untouched.
            listenser.proceedAfterPermission(requestCode)
        }
    }

    fun checkAndRequestPermissions(multiplePermission: Array<String>, title: String, message: String, requestCode: Int) {
        this.title = title
        this.message = message
        this.requestCode = requestCode
        var allPermissionsGranted = true
        // Every permission is checked, and any one denial sends the group down the request path.
        // An empty array counts as all granted and proceeds at once.
        for (s in multiplePermission) {
            if (ContextCompat.checkSelfPermission(mContext, s) != PackageManager.PERMISSION_GRANTED) allPermissionsGranted = false
        }
        if (allPermissionsGranted) {
            listenser.proceedAfterPermission(requestCode)
            return
        }
        var shouldShowRationale = false
        // If any single permission in the group needs a rationale, the explanation dialog is shown
        // for the whole group.
        for (s in multiplePermission) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((mContext as Activity), s)) {
                shouldShowRationale = true
            }
        }
        if (shouldShowRationale) {
            val alertDialog = AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
            alertDialog.setTitle(title)
            alertDialog.setMessage(message)
            alertDialog.setPositiveButton(
                mContext.getString(R.string.grant),
                object : DialogInterface.OnClickListener{
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.cancel()
                        requestPermissions(multiplePermission, requestCode)
                    }
                })
            alertDialog.setNegativeButton(mContext.getString(R.string.cancel1)) { dialog, _ -> dialog.cancel() }
            alertDialog.show()
        } else {
            // The key is the array's string form, so ["a","b"] becomes "[a, b]". The same
            // permissions in a different order are therefore tracked as a separate group.
            if (PrefsAccess.instance.getBooleanPref(mContext, Arrays.toString(multiplePermission), false)) {
                //previously permission is denied by user, now it is permanently denied, so go to settings
                val alertDialog = AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                alertDialog.setTitle(title)
                alertDialog.setMessage(message)
                alertDialog.setPositiveButton(
                    mContext.getString(R.string.grant),
                    object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.cancel()
                            openedSettings = true
                            listenser.openSettings(requestCode)
                        }
                    })
                alertDialog.setNegativeButton(mContext.getString(R.string.cancel1)) { dialog, _ -> dialog.cancel() }
                alertDialog.show()
            } else {
                requestPermissions(multiplePermission, requestCode)
            }
        }
        // This line is not reached when all permissions are granted, because of the early return
        // above.
        PrefsAccess.instance.putBooleanPref(mContext, Arrays.toString(multiplePermission), true)
    }

    /**
     * This method does not compare requestCode with the stored code. It uses the title and message
     * saved by the last check call.
     */
    fun handleMultiplePermissionResult(requestCode: Int, multiplePermission: Array<String>, grantResults: IntArray) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // entry is granted. For example, [0, -1, 0] sums to -1 and takes the declined branch. The
        // isNotEmpty check matters because an empty result also sums to 0.
        var sum = 0
        for (i in grantResults) sum += i
        if (grantResults.isNotEmpty() && sum == PackageManager.PERMISSION_GRANTED) {
            listenser.proceedAfterPermission(requestCode)
        } else { // User has declined the permission
            var shouldShowRationale = false
            for (s in multiplePermission) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((mContext as Activity), s)) {
                    shouldShowRationale = true
                }
            }
            if (shouldShowRationale) {
                val alertDialog = AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                alertDialog.setTitle(title)
                alertDialog.setMessage(message)
                alertDialog.setPositiveButton(
                    mContext.getString(R.string.grant),
                    object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.cancel()
                            ActivityCompat.requestPermissions((mContext as Activity), multiplePermission, requestCode)
                        }
                    })
                alertDialog.setNegativeButton(mContext.getString(R.string.cancel1)) { dialog, _ -> dialog.cancel() }
                alertDialog.show()
            } else {
                // No rationale after a denial means the system will not prompt again. Here the
                // user only gets this toast and is not offered settings.
                Toast.makeText(mContext, "Unable to get permission", Toast.LENGTH_LONG).show()
            }
        }
    }

    fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for any other request code are ignored.
        if (requestCode == this.requestCode)  // Checking whether user granted the permission or not.
        {
            // Only the first result is inspected, because the single-permission flow asks for
            // exactly one permission.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listenser.proceedAfterPermission(requestCode)
            } else {
                // The force-unwrap requires checkAndRequestPermission to have run on this
                // instance. After only the multi-permission flow, permission is still null and
                // this line throws.
                val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale((mContext as Activity), permission!!)
                if (shouldShowRationale) {
                    val alertDialog = AlertDialog.Builder(mContext, R.style.AlertDialogTheme)
                    alertDialog.setTitle(title)
                    alertDialog.setMessage(message)
                    alertDialog.setPositiveButton(
                        mContext.getString(R.string.grant),
                        object : DialogInterface.OnClickListener{
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.cancel()
                                // This asks again with the same request code, so the new result
                                // returns to this method.
                                ActivityCompat.requestPermissions((mContext as Activity), arrayOf(permission), requestCode)
                            }
                        })
                    alertDialog.setNegativeButton(mContext.getString(R.string.cancel1)) { dialog, _ -> dialog.cancel() }
                    alertDialog.show()
                } else {
                    Toast.makeText(mContext, "Unable to get permission", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
