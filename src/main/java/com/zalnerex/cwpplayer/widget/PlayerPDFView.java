/*
 * A RecordPDFView that takes no touch input: dispatchTouchEvent returns false without calling
 * super, so neither the view nor its children receive events.
 */
package com.zalnerex.cwpplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.xh.player.widget.RecordPDFView;

public class PlayerPDFView extends RecordPDFView {

    public PlayerPDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
