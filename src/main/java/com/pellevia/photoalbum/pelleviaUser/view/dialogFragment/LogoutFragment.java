/*
 * Confirms logout in a dialog. onCreateDialog builds a bare, untitled, transparent dialog.
 * onCreateView inflates the layout, creates the ApiRequest and wires two buttons. Logout sends a
 * "logout" request with request code 1 when the device is online, and shows a no-internet toast
 * when it is not. Cancel notifies the listener and dismisses. A successful response dismisses the
 * dialog and then calls logoutSuccessListener, while onDestroy cancels any outstanding request.
 * The listener is optional, and every callback checks it for null.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.LogoutResult;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequest;
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectivityHelper;
import com.pellevia.photoalbum.pelleviaUser.utils.CustomToast;

import java.util.HashMap;
import java.util.Objects;

/**
 * No constructor is declared here, and lint's fragment-constructor check is suppressed.
 */
@SuppressLint("ValidFragment")
public final class LogoutFragment extends DialogFragment implements ApiResponseListener {

    private Context mContext;
    /**
     * Created in onCreateView and null before that, which is why onDestroy checks it.
     */
    private ApiRequest apiCall;
    /**
     * Written by both setListener and setLogoutListener.
     */
    private LogoutListener listener;
    private View view1;

    public final ApiRequest getApiCall() {
        return apiCall;
    }

    public final LogoutListener getListener() {
        return listener;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final View getView1() {
        return view1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This empty, full-size layout gives the dialog a root view. DialogFragment later replaces
        // it with the view returned by onCreateView.
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog builder = new Dialog(Objects.requireNonNull(getActivity()));
        // requestWindowFeature has to come before setContentView, or the framework throws.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(rl);

        // The transparent background lets only the inflated layout's own background show,
        // stretched to fill both directions.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return builder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        view1 = inflater.inflate(R.layout.fragment_logout_dialog, container, false);

        // A new ApiRequest is made each time the view is created, bound to the attached context.
        apiCall = new ApiRequest(Objects.requireNonNull(mContext));
        ((Button) view1.findViewById(R.id.fragment_logout_logout_button)).setOnClickListener(v -> {
            // Checks connectivity first, so an offline tap shows a toast instead of sending a
            // request.
            if (ConnectivityHelper.instance.isOnline(Objects.requireNonNull(mContext))) {
                HashMap<String, String> map = new HashMap<>();
                map.put("df", "df");
                // This fragment is the response listener, and 1 is the request code that comes
                // back in onSuccess.
                apiCall.request("logout", map, LogoutResult.class, LogoutFragment.this, 1, "", false, false);
            } else {
                CustomToast.instance.showAlertToast(Objects.requireNonNull(mContext), getResources().getString(R.string.no_internet));
            }
        });
        ((Button) view1.findViewById(R.id.fragment_logout_cancel_button)).setOnClickListener(v -> {
            // Cancel never calls the server. It only notifies the listener and closes.
            if (listener != null) listener.logoutCancelListener();
            dismiss();
        });
        return Objects.requireNonNull(view1);
    }

    @Override
    public void onSuccess(int requestCode, Object response) {
        AppUtils.instance.logDebug("LogoutDialogFragment :", "inside onSuccess");
        // The request code is not checked because this fragment issues only code 1. The dialog is
        // dismissed before the listener runs.
        dismiss();
        if (listener != null) listener.logoutSuccessListener();
    }

    @Override
    public void onFailure(int requestCode, Object t) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any logout call still outstanding when the fragment is destroyed.
        if (apiCall != null) apiCall.cancelRequest();
    }

    @Override
    public void onNetworkFailure(int requestCode) {

    }

    public final void setApiCall(ApiRequest apiCall) {
        this.apiCall = apiCall;
    }

    public final void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    /**
     * Same effect as setListener.
     */
    public final void setLogoutListener(LogoutListener listener) {
        this.listener = listener;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setView1(View view1) {
        this.view1 = view1;
    }
}
