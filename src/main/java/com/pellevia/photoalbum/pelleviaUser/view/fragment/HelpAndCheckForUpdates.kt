/*
 * Shows the app's help screen with its version, an optional update prompt and contact entries. The
 * arguments bundle decides two things: whether the update block is shown, and whether the back key
 * is handled here. Taps on the update button and touches on the email or phone entries first store
 * 1 under "whichPageIsOpened" through PrefsAccess. onCreateView fills those flags before
 * onActivityCreated reads fromSettings.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity

class HelpAndCheckForUpdates: Fragment() {
    var viewFrag: View? = null
    var mContext: Context? = null
    var mMainActivity: MainActivity? = null
    var isAppUpdateAvilable:Boolean? = null
    var fromSettings:Boolean? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // FLAG_SECURE is set on the whole activity window, not just this view, so the window's
        // content is kept out of screenshots and non-secure displays.
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        viewFrag = inflater.inflate(R.layout.fragment_help_with_update, container, false)


        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        mMainActivity = activity as MainActivity
        // A missing key yields false. With no arguments bundle at all, both fields keep their
        // initial null.
        arguments?.let {
            isAppUpdateAvilable = it.getBoolean("updateAvailable",false)
            fromSettings = it.getBoolean("from_settings",false)
        }

        // set app version
        viewFrag!!.findViewById<TextView>(R.id.help_textView_version_value).text = resources.getString(R.string.app_version)+" "+ AppUtils.getVersionName(mContext!!)+" "

        // For example, updateAvailable=false makes this true, so the update block is removed from
        // layout with GONE.
        if(!(isAppUpdateAvilable)!!){
            viewFrag!!.findViewById<ConstraintLayout>(R.id.help_aboutApp_hasUpdate_constraintLayout_three).visibility = View.GONE
        }

        AppUtils
            .logDebug("HelpAndCheckForUpdates: ", "onCreateView VERSION: "+AppUtils.getVersionName(mContext!!)+", "+AppUtils.getVersionCode2(mContext!!))

        // The preference is written before openPlayStore, so it is stored before the app hands off
        // to the store.
        viewFrag!!.findViewById<ConstraintLayout>(R.id.help_app_update_alert_dialogbox_update_Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                PrefsAccess.putIntPref(mContext!!,"whichPageIsOpened" ,1)
                AppUtils.openPlayStore(activity!!)
            }
        })


        // Both labels are built by joining the app name with other string resources, separated by
        // spaces.
        viewFrag!!.findViewById<TextView>(R.id.help_app_update_alert_dialogbox_label1_textView).text = resources.getString(R.string.app_name)+" "+resources.getString(R.string.pellevia_update_title_1)
        viewFrag!!.findViewById<TextView>(R.id.help_app_update_alert_dialogbox_label2_textView).text = resources.getString(R.string.new_version_of_1) + " " + resources.getString(R.string.app_name) + " " + resources.getString(R.string.update_information_1)


        // Returning false leaves the touch unconsumed, so the TextView's own click or link
        // handling still runs.
        viewFrag!!.findViewById<TextView>(R.id.help_email_textView).setOnTouchListener(object:View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                PrefsAccess.putIntPref(mContext!!,"whichPageIsOpened" ,1)
                return false
            }
        })
        viewFrag!!.findViewById<TextView>(R.id.help_mobile_no_textView).setOnTouchListener(object:View.OnTouchListener{
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                PrefsAccess.putIntPref(mContext!!,"whichPageIsOpened" ,1)
                return false
            }
        })

        // Inflate the layout for this fragment
        return viewFrag
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The root view must be focusable and focused, or the key listener below never receives
        // the back key.
        view!!.isFocusableInTouchMode = true
        view!!.requestFocus()
        if(fromSettings!!) {
            // Only ACTION_DOWN of BACK is consumed. It pops the entry named
            // "HelpAndCheckForUpdates" and everything above it, and returning true stops the
            // activity's default back handling.
            view!!.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        fragmentManager?.popBackStack("HelpAndCheckForUpdates", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                        return true
                    }
                    return false
                }
            })
        }
    }

    /**
     * Hands the contact page address to whichever app handles ACTION_VIEW, usually a browser.
     */
    fun openPelleviaWebsite() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/en/contact-us"))
        startActivity(intent)
    }
}
