/*
 * A modal dialog that asks for a new password twice, checks it on the device, and posts it with
 * the stored client id and the phone number to the "set-password" endpoint. Callers must call
 * setInstance before the dialog is shown, because onCreateView builds the network and database
 * helpers from that context. The submit button runs validate, and a valid entry goes on to
 * sendPasswordToApi. The fragment is its own ApiResponseListener, so the reply comes back to the
 * callbacks below, keyed by request code 1. On success the dialog closes and the listener
 * registered through listenerObject is notified.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.constants.AppConstants;
import com.pellevia.photoalbum.pelleviaUser.database.DatabaseHelper;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.ApiResponse;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast;
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsAccess;

import java.util.HashMap;

public final class SetPasswordDialogFragment extends DialogFragment implements ApiResponseListener {
    private Context mContext;
    private String mPhoneNumber;
    private EditText edtxtEmailId;
    /**
     * Only cleared in onDetach; the success path notifies listener, not this field.
     */
    private SetPasswordFragmentListener mListener;
    private View view1;
    private DatabaseHelper dbHelper;
    private Cursor userAlbumsListInCursor;
    /**
     * Rebuilt on each onCreateView from the album ids, with a comma after every id, so ids a, b
     * and c give "a,b,c,".
     */
    private String userAlbumsListInString = "";
    private ApiRequest networkCall;
    /**
     * Written by both listenerObject and setListener$app_release, which share this one field.
     */
    private SetPasswordFragmentListener listener;

    public SetPasswordDialogFragment() {
        // Required empty public constructor
    }


    /**
     * Must run before onCreateView: mContext feeds ApiRequest, DatabaseHelper, the preference
     * lookup and the failure toast, and mPhoneNumber is sent as the phone parameter.
     */
    public final void setInstance(Context context, String phoneNumber) {
        this.mContext = context;
        this.mPhoneNumber = phoneNumber;
    }


    public final void listenerObject(SetPasswordFragmentListener listener){
        this.listener=listener;
    }

    public interface SetPasswordFragmentListener {

        public void setPasswordFragmentResponse();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FLAG_SECURE keeps the dialog's contents out of screenshots and non-secure displays while
        // the password is typed.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        networkCall = new ApiRequest(mContext);
        dbHelper = new DatabaseHelper(mContext);
        userAlbumsListInCursor = dbHelper.getGalleryAlbums();
        userAlbumsListInString = "";

        // The count check together with moveToFirst skips the loop when there are no rows, and the
        // string then stays empty.
        if (userAlbumsListInCursor.getCount() > 0) {
            if (userAlbumsListInCursor.moveToFirst()) {
                do {
                    // Column 0 of each album row is taken as its id.
                    String albumId = userAlbumsListInCursor.getString(0);
                    userAlbumsListInString = userAlbumsListInString + albumId + ",";
                    AppUtils.INSTANCE.logDebug("SetPasswordDialogFragment (cursor): ", albumId);
                } while (userAlbumsListInCursor.moveToNext());
            }
        }
        // The cursor is closed here, so the getter later returns a closed cursor.
        userAlbumsListInCursor.close();
        view1 = inflater.inflate(R.layout.dialog_fragment_new__set_password, container, false);
        // Back press and outside touches do nothing, so within this class the dialog closes only
        // through dismiss in onSuccess.
        setCancelable(false);
        Button btnSubmit = (Button) view1.findViewById(R.id.dialog_fragment_new_setPassword_btn_submit);
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validate();
                }
            });
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view1;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each setting an error on the
     * matching TextInputLayout: new password empty, confirmation empty, new password under 6
     * characters, then equality. For example, "abc12" fails on length even when the confirmation
     * matches. "abc123" with "abc124" reaches the last branch, which shows the mismatch error and
     * clears the confirmation. Errors set earlier are never cleared here.
     */
    private void validate() {
        TextInputEditText newPassword = getView().findViewById(R.id.dialog_fragment_new_setPassword_newPassword_tne);
        TextInputEditText confirmPassword = getView().findViewById(R.id.dialog_fragment_new_setPassword_confirmPassword_tne);
        AppUtils.INSTANCE.logDebug("Values", newPassword + " " + confirmPassword);
        if (TextUtils.isEmpty(newPassword != null ? newPassword.getText() : null)) {
            TextInputLayout temp = getView().findViewById(R.id.dialog_fragment_new_setPassword_newPassword_tnl);
            if (temp != null)
                temp.setError(getString(R.string.cant_leave_empty));
        } else if (TextUtils.isEmpty(confirmPassword != null ? confirmPassword.getText() : null)) {
            TextInputLayout temp = getView().findViewById(R.id.dialog_fragment_new_setPassword_confirmPassword_tnl);
            if (temp != null)
                temp.setError(getString(R.string.cant_leave_empty));
        } else if (newPassword.getText().length() < 6) {
            TextInputLayout temp = getView().findViewById(R.id.dialog_fragment_new_setPassword_newPassword_tnl);
            if (temp != null)
                temp.setError(getString(R.string.password_min_lenght));
        } else if (String.valueOf(newPassword.getText()).equals(String.valueOf(confirmPassword.getText()))) {
            sendPasswordToApi();
        } else {
            TextInputLayout temp = getView().findViewById(R.id.dialog_fragment_new_setPassword_confirmPassword_tnl);
            if (temp != null)
                temp.setError(getString(R.string.confirm_password_should_be_same_as_set_password));
            if (confirmPassword != null)
                confirmPassword.setText("");

        }
    }


    @Override
    public void onSuccess(int requestCode, Object response) {
        // Only code 1, the set-password request, is handled; other codes are ignored.
        switch (requestCode) {
            case 1:
                dismiss();
                if (listener != null) {
                    listener.setPasswordFragmentResponse();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, Object t) {
        // The failure payload is read as an ApiResponse and its error message is shown as a toast.
        // The dialog stays open, so the user can try again.
        ApiResponse apiResponseVO = (ApiResponse) t;
        CustomToast.Companion.showFailureToast(mContext, apiResponseVO.getError_message());

    }

    @Override
    public void onNetworkFailure(int requestCode) {

    }

    /**
     * The parameters are client id, phone and password. The client id comes from the client_id
     * preference, and the password is read again from the field.
     */
    private void sendPasswordToApi() {

        HashMap<String, String> hashMap = new HashMap<>();
        String clientId = PrefsAccess.Companion.getStringPref(mContext, "client_id", "");

        hashMap.put(AppConstants.INSTANCE.getClientIdKey(), clientId);
        hashMap.put(AppConstants.INSTANCE.getPhoneKey(), mPhoneNumber);
        TextInputEditText newPassword = getView().findViewById(R.id.dialog_fragment_new_setPassword_newPassword_tne);
        hashMap.put(AppConstants.INSTANCE.getPasswordKey(), String.valueOf(newPassword != null ? newPassword.getText() : null));
        // The password is masked before the request parameters are logged
        HashMap<String, String> loggedMap = new HashMap<>(hashMap);
        loggedMap.put(AppConstants.INSTANCE.getPasswordKey(), "***");
        AppUtils.INSTANCE.logDebug("SetPasswordDialogFragment (set-password) :", "HashMap->" + new Gson().toJson(loggedMap));
        // If onCreateView has not run yet, networkCall is null and no request is made.
        if (networkCall != null) {
            // Request code 1 matches the case handled in onSuccess, and the loading string is
            // passed to ApiRequest with the request.
            networkCall.request("set-password", hashMap, ApiResponse.class, this, 1, getString(R.string.loading), false, false);
        }
    }

    /**
     * The accessors below only read or replace fields. Setting a value after onCreateView does not
     * rebuild the helpers, the album string or the shown view.
     */
    public final DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final void setDbHelper(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Nothing in this class assigns edtxtEmailId from the layout; it is set only through this
     * pair.
     */
    public final EditText getEdtxtEmailId$app_release() {
        return edtxtEmailId;
    }

    public final void setEdtxtEmailId$app_release(EditText edtxtEmailId) {
        this.edtxtEmailId = edtxtEmailId;
    }

    public final SetPasswordFragmentListener getListener$app_release() {
        return listener;
    }

    public final void setListener$app_release(SetPasswordFragmentListener listener) {
        this.listener = listener;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final String getMPhoneNumber() {
        return mPhoneNumber;
    }

    public final void setMPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public final ApiRequest getNetworkCall() {
        return networkCall;
    }

    public final void setNetworkCall(ApiRequest networkCall) {
        this.networkCall = networkCall;
    }

    public final Cursor getUserAlbumsListInCursor() {
        return userAlbumsListInCursor;
    }

    /**
     * A cursor set here does not change userAlbumsListInString, which is built only in
     * onCreateView.
     */
    public final void setUserAlbumsListInCursor(Cursor userAlbumsListInCursor) {
        this.userAlbumsListInCursor = userAlbumsListInCursor;
    }

    public final String getUserAlbumsListInString() {
        return userAlbumsListInString;
    }

    public final void setUserAlbumsListInString(String userAlbumsListInString) {
        this.userAlbumsListInString = userAlbumsListInString;
    }

    public final View getView1() {
        return view1;
    }

    /**
     * Replacing view1 does not change the view the dialog shows, and validate finds its fields
     * through getView().
     */
    public final void setView1(View view1) {
        this.view1 = view1;
    }

}
