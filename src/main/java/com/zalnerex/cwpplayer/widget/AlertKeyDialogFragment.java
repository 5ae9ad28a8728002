/*
 * Shows a key-hint message in an untitled, transparent, non-cancelable dialog whose whole content
 * view is clickable. Callers chain setKeyMsg and registerDialogClickObserver before showing it.
 * The message is copied into the TextView only in onCreateView, so a later setKeyMsg does not
 * change a dialog that is already visible. The dialog dismisses itself whenever the fragment
 * pauses.
 */
package com.zalnerex.cwpplayer.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnerex.cwpplayer.R;

/**
 * 显示按键提示信息的对话框
 **/

public class AlertKeyDialogFragment extends DialogFragment {

    private static final String TAG = "AlertKeyDialogFragment";
    private String keyMsg = "";
    private View mParentView;
    private TextView mTextView;
    private DialogClickObserver mClickObserver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os
            .Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Neither the back key nor an outside tap closes it; only dismiss, as called from onPause,
        // does.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        mParentView = inflater.inflate(R.layout.layout_alert_key_dialog_fragment, container);
        // initView attaches its listener to mParentView, so it has to run after the inflate above.
        initView();

        mTextView = (TextView) mParentView.findViewById(R.id.toast_key);
        mTextView.setText(keyMsg);
        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0f;
        // The assignment replaces every existing window flag with FLAG_NOT_FOCUSABLE alone, so the
        // dialog never takes key input focus.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Shifts the window by -100 pixels on the y offset.
        params.y = -100;
        window.setAttributes(params);
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }

    private void initView() {
        mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no observer is registered.
                if (mClickObserver != null) {
                    mClickObserver.dialogClick();
                }
            }
        });
    }

    public interface DialogClickObserver {
        void dialogClick();
    }

    public AlertKeyDialogFragment setKeyMsg(String keyMsg) {
        this.keyMsg = keyMsg;
        return this;
    }

    public AlertKeyDialogFragment registerDialogClickObserver(DialogClickObserver mObserver) {
        mClickObserver = mObserver;
        return this;
    }
}
