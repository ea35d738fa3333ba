/*
 * A dialog collects a street, locality, city, district, state, country and pincode and checks them
 * in that order. It then posts them as a "set-address" request with id 1, along with the client,
 * user and app ids kept in preferences. onCreateView creates the ApiRequest and binds the fields,
 * so it must run before any submit. The server's answer returns through onSuccess, which on a true
 * status closes the dialog and notifies the listener given to listenerObject. onResume and
 * onConfigurationChanged both stretch the window to the screen width.
 */
package com.pellevia.photoalbum.pelleviaUser.view.unusedFiles

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SetAddressResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess

import java.io.IOException

import org.json.JSONException

/**
 * The constructor takes an argument, which this lint check would flag; mContext can stay null
 * until onAttach fills it.
 */
@SuppressLint("ValidFragment")
class SetAddressDialogFragment(var mContext: Context? = null) : DialogFragment(), ApiResponseListener {
    /**
     * These field views are null until onCreateView binds them.
     */
    internal var edtxtstreetname: EditText? = null
    internal var edtxtlocalityname: EditText? = null
    internal var edtxtcityname: EditText? = null
    internal var edtxtdistrictname: EditText? = null
    internal var edtstatename: EditText? = null
    internal var edtcountryname: EditText? = null
    internal var edtpincode: EditText? = null
    internal var btnSubmit: Button? = null
    /**
     * Created in onCreateView; before that the safe call in sendPasswordToApi sends nothing.
     */
    var networkCall: ApiRequest? = null
    /**
     * Set through listenerObject and read in onSuccess, after a successful save.
     */
    internal var listener: SetAddressFragmentListener? = null
    private var mListener: SetAddressFragmentListener? = null

    // Sends the entered address to the server
    private fun sendPasswordToApi() {
        val userId = PrefsAccess.getStringPref(mContext!!, "user_id", "")
        val appId = PrefsAccess.getStringPref(mContext!!, "app_id", "")
        val params = HashMap<String, String>()
        val clientId = PrefsAccess.getStringPref(mContext!!, "client_id", "")
        params[AppConstants.clientIdKey] = clientId!!
        params[AppConstants.userIdKey] = userId!!
        params[AppConstants.appIdKey] = appId!!
        // Values go out exactly as typed, untrimmed; validate has already made sure none is empty.
        params[AppConstants.streetNameKey] = edtxtstreetname?.text.toString()
        params[AppConstants.localityNameKey] = edtxtlocalityname?.text.toString()
        params[AppConstants.districtNameKey] = edtxtdistrictname?.text.toString()
        params[AppConstants.stateNameKey] = edtstatename?.text.toString()
        params[AppConstants.cityNameKey] = edtxtcityname?.text.toString()
        params[AppConstants.countryNameKey] = edtcountryname?.text.toString()
        params[AppConstants.pincodeKey] = edtpincode?.text.toString()

        // Logs every parameter, ids included, as one JSON object.
        AppUtils.logDebug("SetAddressDialogFragment (set-address) : ", "HashMap->" + Gson().toJson(params))
        // Request id 1 is the only id onSuccess acts on; the loading text is passed along for
        // display while the call runs.
        networkCall?.request("set-address", params, SetAddressResult::class.java, this@SetAddressDialogFragment, 1, getString(R.string.loading))
    }

    /**
     * The when stops at the first empty field, so only one error shows per tap. For example, with
     * the street filled and the locality empty, only the locality is marked and nothing is sent.
     * Text made only of spaces counts as filled, because isEmpty checks only for null or zero
     * length.
     */
    private fun validate() {
        when {
            TextUtils.isEmpty(edtxtstreetname?.text) -> edtxtstreetname?.error = getString(com.pellevia.photoalbum.pelleviaUser.R.string.error_street_name)
            TextUtils.isEmpty(edtxtlocalityname?.text) -> edtxtlocalityname?.error = getString(com.pellevia.photoalbum.pelleviaUser.R.string.error_locality_name)
            TextUtils.isEmpty(edtxtcityname?.text) -> edtxtcityname?.error = getString(com.pellevia.photoalbum.pelleviaUser.R.string.error_city_name)
            TextUtils.isEmpty(edtxtdistrictname?.text) -> edtxtdistrictname?.error = getString(com.pellevia.photoalbum.pelleviaUser.R.string.error_district_name)
            TextUtils.isEmpty(edtstatename?.text) -> edtstatename?.error = getString(com.pellevia.photoalbum.pelleviaUser.R.string.error_state_name)
            TextUtils.isEmpty(edtcountryname?.text) -> edtcountryname?.error = getString(com.pellevia.photoalbum.pelleviaUser.R.string.error_country_name)
            TextUtils.isEmpty(edtpincode?.text) -> edtpincode?.error = getString(com.pellevia.photoalbum.pelleviaUser.R.string.error_pincode)
            else -> sendPasswordToApi()
        }
    }

    /**
     * Must be called before the response arrives, or the success is not reported to anyone.
     */
    fun listenerObject(listener: SetAddressFragmentListener) {
        this.listener = listener
    }

    /**
     * Reapplies the full-width layout after a rotation, because the screen width changes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        val window = dialog!!.window!!
        val size = Point()
        // Store dimensions of the screen in `size`
        val display = window.windowManager
        display.defaultDisplay.getSize(size)
        // Set the width of the dialog to the full screen width
        window.setLayout((size.x * 1).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        super.onConfigurationChanged(newConfig)
        super.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Marks the host activity's window as secure, which blocks screenshots and non-secure
        // displays. Nothing here clears the flag when the dialog closes.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        networkCall = ApiRequest(mContext!!)
        val view = inflater.inflate(com.pellevia.photoalbum.pelleviaUser.R.layout.fragment_set_address, container, false)
        // Back presses and outside touches do not close the dialog; only a successful save in
        // onSuccess dismisses it.
        isCancelable = false
        edtxtstreetname = view.findViewById<View>(com.pellevia.photoalbum.pelleviaUser.R.id.street_name) as EditText
        edtxtlocalityname = view.findViewById<View>(com.pellevia.photoalbum.pelleviaUser.R.id.locality_name) as EditText
        edtxtcityname = view.findViewById<View>(com.pellevia.photoalbum.pelleviaUser.R.id.city_name) as EditText
        edtxtdistrictname = view.findViewById<View>(com.pellevia.photoalbum.pelleviaUser.R.id.district_name) as EditText
        edtstatename = view.findViewById<View>(com.pellevia.photoalbum.pelleviaUser.R.id.state_name) as EditText
        edtcountryname = view.findViewById<View>(com.pellevia.photoalbum.pelleviaUser.R.id.country_name) as EditText
        edtpincode = view.findViewById<View>(com.pellevia.photoalbum.pelleviaUser.R.id.pincode) as EditText
        btnSubmit = view.findViewById<View>(com.pellevia.photoalbum.pelleviaUser.R.id.fragment_set_address_submitButton) as Button

        AppUtils.logDebug("SetAddressDialogFragment", "step1")
        btnSubmit?.setOnClickListener {
            AppUtils.logDebug("SetAddressDialogFragment", "step2")
            validate() }
        AppUtils.logDebug("SetAddressDialogFragment", "step3")
        return view
    }

    // A dialog that the system re-creates takes its context from the activity that shows it
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (mContext == null) mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Errors are ignored, so the dialog stays open and the user can tap submit again.
     */
    override fun onFailure(requestId: Int, exceptionObject: Any) {
    }

    /**
     * A network failure also leaves the dialog open with no message.
     */
    override fun onNetworkFailure(requestId: Int) {}

    override fun onResume() {
        val window = dialog!!.window!!
        val size = Point()
        // Store dimensions of the screen in `size`
        val display = window.windowManager
        display.defaultDisplay.getSize(size)
        // Set the width of the dialog to the full screen width
        window.setLayout((size.x * 1).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        super.onResume()
    }

    override fun onSuccess(requestId: Int, responseObject: Any) {
        // Responses to any other request id are ignored.
        if (requestId == 1) {
            try {
                // A false status keeps the dialog open without feedback. The dialog is dismissed
                // before the listener is called, so the listener sees it already closing.
                if ((responseObject as SetAddressResult).status) {
                    dismiss()
                    if (listener != null) {
                        listener!!.setAddressFragmentResponse()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Implemented by whoever opens the dialog to learn when the address has been saved.
     */
    interface SetAddressFragmentListener {
        fun setAddressFragmentResponse()
    }
}
