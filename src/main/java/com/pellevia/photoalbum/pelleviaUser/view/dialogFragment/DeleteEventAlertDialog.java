/*
 * Confirms deletion of an event. The caller stores a message and a DeleteEventListener, through
 * showDeleteMessage or the setters, and onCreateView shows that message in the second label.
 * Cancel only dismisses, while Delete dismisses first and then calls deleteEvent if a listener is
 * set. Both values live only in fields, so they must be set on this instance before onCreateView
 * runs.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pellevia.photoalbum.pelleviaUser.R;
import com.pellevia.photoalbum.pelleviaUser.utils.AppUtils;

public final class DeleteEventAlertDialog extends DialogFragment {

    /**
     * Passed unchanged to the label's setText; String.valueOf turns a null value into "null" for
     * the debug log only.
     */
    private String mDeleteMessage;
    private DeleteEventListener mDeleteEventListener;

    public final DeleteEventListener getMDeleteEventListener() {
        return mDeleteEventListener;
    }

    public final String getMDeleteMessage() {
        return mDeleteMessage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Block screenshots and screen recording of the dialog
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        View view1 = inflater.inflate(R.layout.delete_alert_dialog, container, true);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        AppUtils.instance.logDebug("mDeleteMessage", String.valueOf(mDeleteMessage));
        ((TextView) view1.findViewById(R.id.app_event_delete_dialogbox_label2_textView)).setText(mDeleteMessage);
        view1.findViewById(R.id.app_event_delete_dialogbox_cancel_Button).setOnClickListener(v -> dismiss());
        // Dismisses before notifying, so deleteEvent runs after the dialog has been asked to
        // close. With no listener set, Delete acts just like Cancel.
        view1.findViewById(R.id.app_event_delete_dialogbox_delete_Button).setOnClickListener(v -> {
            dismiss();
            if (mDeleteEventListener != null) mDeleteEventListener.deleteEvent();
        });
        return view1;
    }

    public final void setMDeleteEventListener(DeleteEventListener mDeleteEventListener) {
        this.mDeleteEventListener = mDeleteEventListener;
    }

    public final void setMDeleteMessage(String mDeleteMessage) {
        this.mDeleteMessage = mDeleteMessage;
    }

    /**
     * Only stores the message and listener and displays nothing, so the fragment must still be
     * shown separately, after this call.
     */
    public final void showDeleteMessage(String deleteMessage, DeleteEventListener eventDeleteListener) {
        mDeleteMessage = deleteMessage;
        mDeleteEventListener = eventDeleteListener;
    }
}
