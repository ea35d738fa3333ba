/*
 * Runs a password-change dialog that checks the old, new and confirm fields in a fixed order and,
 * once all checks pass, posts both passwords to the "reset-password" endpoint through ApiRequest.
 * The fragment is its own ApiResponseListener and tags the request with code 1. Success shows a
 * toast and starts MainActivity, and failure shows the server's error message. mContext, set in
 * onAttach, must exist before onCreateView, because the request helper and the listeners
 * dereference it with !!. Every view lookup goes through the root view that onCreateView inflates.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast
import com.pellevia.photoalbum.pelleviaUser.utils.KeyboardUtils
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity

import java.util.HashMap

class ResetPasswordDialogFragment : androidx.fragment.app.DialogFragment(), ApiResponseListener {
    /**
     * Root view from onCreateView; every findViewById in this class goes through it, so calling
     * those methods before inflation throws UninitializedPropertyAccessException.
     */
    lateinit var resetPasswordDialogFragmentView: View
    var networkCall: ApiRequest? = null
    /**
     * Both passwords are assigned only in validate's final branch, just before sendPasswordToApi
     * reads them.
     */
    lateinit var newPassword: String
    lateinit var oldPassword: String
    var mContext: Context? = null
    /**
     * Starts null; the toggle listener dereferences it with !!, so it must be assigned before an
     * ACTION_UP reaches that listener.
     */
    var passwordShown: Boolean? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Marks the host activity's window secure, which blocks screenshots and display on
        // non-secure screens while this dialog is shown.
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        resetPasswordDialogFragmentView = inflater.inflate(R.layout.fragment_reset_password_studio, container, false)
        networkCall = ApiRequest(mContext!!)
        resetPasswordDialogFragmentView.findViewById<Button>(R.id.dialog_fragment_resetPassword_btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                validate()
            }
        })

        // Tapping the background layout hides the soft keyboard; the cast requires the attached
        // context to be an Activity.
        resetPasswordDialogFragmentView.findViewById<ConstraintLayout>(R.id.resetPassword_relative_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                KeyboardUtils.hideKeyboard(mContext as Activity)
            }
        })

        // Inflate the layout for this fragment
        return resetPasswordDialogFragmentView
    }

    private fun addPasswordViewToggle() {
        // Each ACTION_UP flips passwordShown and is consumed by returning true; other actions
        // return false so they pass on. Only the flag changes, not the field's masking.
        resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_oldPassword_til).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_UP) {
                    if (passwordShown!!) {
                        passwordShown = false
                        AppUtils.logDebug(
                                "ResetPasswordDialogFragment :",
                                "inside addPasswordViewToggle if")
                    } else {
                        passwordShown = true
                        AppUtils.logDebug(
                            "ResetPasswordDialogFragment :",
                            "inside addPasswordViewToggle if else ")
                    }

                    return true
                }
                return false
            }
        })
    }

    private fun findTogglePasswordButton(): View {
        return resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_oldPassword_til)
    }

    private fun sendPasswordToApi() {
        // These two keys form the request body; request code 1 comes back in the listener
        // callbacks, and the loading string is shown while the call runs.
        var passwordData = HashMap<String, String>()
        passwordData.put("old_password", oldPassword)
        passwordData.put("new_password", newPassword)
        networkCall?.request(
            "reset-password",
            passwordData,
            ApiResponse::class.java, this@ResetPasswordDialogFragment, 1,
            getString(R.string.loading)
        )
    }

    /**
     * Each check sets an error on its own layout and stops, so only the first failure is reported.
     * For example, new "abc12" fails the length check (5 < 6); new "abcdef" with confirm "abcdeg"
     * fails the match check and clears confirm; old and new both "abcdef" clears new and confirm.
     */
    private fun validate() {
        if (TextUtils.isEmpty(resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie)?.text)) {
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_oldPassword_til)?.error = getString(R.string.cant_leave_empty)

        } else if (TextUtils.isEmpty(
                resetPasswordDialogFragmentView.findViewById<TextInputEditText>(
                    R.id.dialog_fragment_resetPassword_newPassword_tie
                )?.text
            )
        ) {
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_newPassword_til)?.error =
                getString(R.string.cant_leave_empty)

        } else if (TextUtils.isEmpty(
                resetPasswordDialogFragmentView.findViewById<TextInputEditText>(
                    R.id.dialog_fragment_resetPassword_confirmPassword_tie
                )?.text
            )
        ) {
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_confirmPassword_tnl)?.error =
                getString(R.string.cant_leave_empty)

        } else if (resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_newPassword_tie)?.text?.length!! < 6) {
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_newPassword_til)?.error =
                getString(R.string.password_min_lenght)

        } else if (resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_newPassword_tie)?.text.toString()
                    !=
            resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie)?.text.toString()
        ) {
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_confirmPassword_tnl)?.error =
                getString(R.string.confirm_password_should_be_same_as_set_password)

            // Clears the confirm field so the user must type it again.
            resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie)?.setText("")

        } else if (resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie)?.text?.toString() == resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_newPassword_tie).text.toString()) {
            resetPasswordDialogFragmentView.findViewById<TextInputLayout>(R.id.dialog_fragment_resetPassword_newPassword_til)?.error =
                getString(R.string.old_password_and_new_password_cannot_be_same)
            // Both new and confirm are cleared, which forces the user to enter a different
            // password twice.
            resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_newPassword_tie)?.setText("")
            resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie)?.setText("")

        } else {
            oldPassword = resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie).text.toString()
            // Read from the confirm field, which equals the new field here because the mismatch
            // branch would otherwise have run.
            newPassword = resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_confirmPassword_tie).text.toString()
            sendPasswordToApi()
        }
    }

    /**
     * The response body and request code are ignored; any success leads to the toast and
     * navigation.
     */
    override fun onSuccess(requestCodeInterger: Int, response: Any) {
        CustomToast.showPlainShortToast(mContext!!, getString(R.string.password_changed_successfully))
        goToMainActivity()
    }

    override fun onFailure(requestCodeInterger: Int, response: Any) {
        // The cast requires the failure payload to be an ApiResponse; any other type throws
        // ClassCastException.
        var errorResponse = response as ApiResponse
        CustomToast.showFailureToast(mContext!!, errorResponse.error_message)
    }

    override fun onNetworkFailure(requestCodeInterger: Int) {
    }

    fun goToMainActivity() {
        var intent = Intent(mContext, MainActivity::class.java)
        // Passes the string "4" under the key "frag" to MainActivity; the dialog itself is not
        // dismissed here.
        intent.putExtra("frag","4")
        startActivity(intent)
    }

    /**
     * Not an override; while the view with id dialog_fragment_resetPassword_tiet_oldPassword is
     * pressed, the old-password field shows plain text, and it is masked again on release.
     */
    fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (view.id) {
            R.id.dialog_fragment_resetPassword_tiet_oldPassword -> {
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {

                        // ACTION_DOWN swaps the transformation method so the characters show
                        // unmasked.
                        Toast.makeText(context, "show", Toast.LENGTH_SHORT).show()
                        // Change input type to text
                        resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie).transformationMethod =
                            HideReturnsTransformationMethod.getInstance()
                    }

                    MotionEvent.ACTION_UP -> {

                        // ACTION_UP restores the password masking, so the text is visible only
                        // while pressed.
                        Toast.makeText(context, "hide", Toast.LENGTH_SHORT).show()

                        // Change input type to password
                        resetPasswordDialogFragmentView.findViewById<TextInputEditText>(R.id.dialog_fragment_resetPassword_oldPassword_tie).transformationMethod =
                            PasswordTransformationMethod.getInstance()
                    }
                }
            }
        }
        // Returns true for every view and action, so each event passed here counts as consumed.
        return true
    }
}
