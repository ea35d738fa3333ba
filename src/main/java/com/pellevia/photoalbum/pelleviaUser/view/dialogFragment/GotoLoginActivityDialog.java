/*
 * Full-screen prompt offering a move to the login screen. onAttach keeps the context, and
 * onCreateDialog builds from it a titleless, transparent dialog holding an empty match-parent
 * RelativeLayout. onCreateView inflates the layout, where one button calls gotoLoginAcitivity on
 * the DownloadListener and the other notifies the LogoutListener and dismisses. The login button
 * does not dismiss, so closing is left to that listener. The DownloadListener must be supplied
 * through moveToLoginListener or setMGotoLoginActivityListener before that button is tapped.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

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
import androidx.fragment.app.FragmentActivity;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.listener.DownloadListener;

public final class GotoLoginActivityDialog extends DialogFragment {

    private View view1;
    private LogoutListener listener;
    /**
     * Set in onAttach so that onCreateDialog can build the Dialog from it; it is null until the
     * fragment is attached.
     */
    private Context mContext;
    private DownloadListener mGotoLoginActivityListener;

    public final LogoutListener getListener() {
        return listener;
    }

    public final Context getMContext() {
        return mContext;
    }

    public final DownloadListener getMGotoLoginActivityListener() {
        return mGotoLoginActivityListener;
    }

    public final View getView1() {
        return view1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Has the same effect as setMGotoLoginActivityListener: it stores the listener used by the
     * login button.
     */
    public final void moveToLoginListener(DownloadListener gotoLoginActivityListener) {
        mGotoLoginActivityListener = gotoLoginActivityListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Used only as the context for the placeholder layout below.
        FragmentActivity dialog = getActivity();

        RelativeLayout mainLayout = new RelativeLayout(dialog);
        ViewGroup.LayoutParams dialogLayout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mainLayout.setLayoutParams(dialogLayout);
        // Builds its own Dialog from the attached context with the RelativeLayout as placeholder
        // content, then stretches the window to match parent in both directions.
        Dialog gotoLoginActivityDialog = new Dialog(mContext);
        gotoLoginActivityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gotoLoginActivityDialog.setContentView(mainLayout);
        gotoLoginActivityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gotoLoginActivityDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        return gotoLoginActivityDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Block screenshots and screen recording of the dialog
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Uses attachToRoot false, so the layout root itself is returned and the fragment places
        // it in the dialog.
        view1 = inflater.inflate(R.layout.fragment_goto_login_activity_alert_dialog, container, false);

        ((Button) view1.findViewById(R.id.fragment_logout_logout_button)).setOnClickListener(v ->
                getMGotoLoginActivityListener().gotoLoginAcitivity());

        ((Button) view1.findViewById(R.id.fragment_logout_cancel_button)).setOnClickListener(v -> {
            // The LogoutListener is optional, so it is null-checked. dismiss runs whether or not
            // it is set, after the callback.
            LogoutListener listener = getListener();
            if (listener != null) {
                listener.logoutCancelListener();
            }
            dismiss();
        });

        return view1;
    }

    public final void setListener(LogoutListener listener) {
        this.listener = listener;
    }

    public final void setMContext(Context mContext) {
        this.mContext = mContext;
    }

    public final void setMGotoLoginActivityListener(DownloadListener mGotoLoginActivityListener) {
        this.mGotoLoginActivityListener = mGotoLoginActivityListener;
    }

    public final void setView1(View view1) {
        this.view1 = view1;
    }
}
