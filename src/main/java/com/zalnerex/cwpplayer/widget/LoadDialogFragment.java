/*
 * Loading dialog with a hint text, a transparent untitled window and a configurable
 * cancel-on-outside-touch setting. Both setters return this for chaining and must be called before
 * the view is created, because onCreateView reads the fields only once.
 */
package com.zalnerex.cwpplayer.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zalnerex.cwpplayer.R;

public class LoadDialogFragment extends DialogFragment {
    private boolean onTouchOutside = false;
    private String hintMsg = "正在加载";

    public LoadDialogFragment setOnTouchOutside(boolean onTouchOutside) {
        this.onTouchOutside = onTouchOutside;
        return this;
    }

    public LoadDialogFragment setHintMsg(String hintMsg) {
        // An empty string keeps the current hint.
        if (!hintMsg.isEmpty()) {
            this.hintMsg = hintMsg;
        }
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps close the dialog only if setOnTouchOutside(true) was called first.
        getDialog().setCanceledOnTouchOutside(onTouchOutside);
        View view = inflater.inflate(R.layout.layout_loading_dialog_fragment, container);
        TextView textView = (TextView) view.findViewById(R.id.tv_ios_loading_dialog_hint);
        textView.setText(hintMsg);
        return view;
    }
}
