/*
 * Shows short toasts in two styles: a centred one with an icon and a message, and a plain text one
 * on a default background. Each style keeps one static Toast that is built on first use. The
 * int-type show picks an icon drawable and passes it to the icon variant. Every call inflates a
 * fresh layout and sets it on the cached Toast before showing it, so later messages reuse the same
 * Toast object.
 */
package com.xh.common.widget;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xh.common.base.PlayerApplication;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.zalnerex.cwpplayer.R;

/**
 * 自定义 Toast
 */
public class CustomToast {
    /**
     * Cached toast for the plain-text style; it is created on first use and reused by every later
     * plain call.
     */
    private static Toast sToast;
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int INFO = 2;

    /**
     * @param type    CustomToast.SUCCESS,CustomToast.ERROR,CustomToast.INFO,
     * @param showmsg 提示信息
     */
    public static void show(int type, String showmsg) {
        // Any value that is not SUCCESS or ERROR gets the info icon, so for example type 7 shows
        // the same as INFO.
        switch (type) {
            case SUCCESS:
                show(showmsg, R.drawable.ic_toast_success);
                break;
            case ERROR:
                show(showmsg, R.drawable.ic_toast_error);
                break;
            case INFO:
                show(showmsg, R.drawable.ic_toast_info);
                break;
            default:
                show(showmsg, R.drawable.ic_toast_info);
                break;
        }
    }

    /**
     * Cached toast for the icon style, kept apart from sToast; gravity is set to centre on every
     * call, while the plain toast never sets gravity.
     */
    private static Toast sCustomToast;

    public static void show(String message, @DrawableRes int resId) {
        View view = LayoutInflater.from(PlayerApplication.mContext).inflate(R.layout.toast_custom, null);
        ImageView imageView = view.findViewById(R.id.toast_image);
        imageView.setImageResource(resId);
        TextView texView = view.findViewById(R.id.toast_text);
        texView.setText(message);
        // Duration is set only when the toast is created, so every reused toast keeps
        // LENGTH_SHORT.
        if (sCustomToast == null) {
            sCustomToast = new Toast(XhBaseApplication.mContext);
            sCustomToast.setDuration(Toast.LENGTH_SHORT);
        }
        sCustomToast.setView(view);
        sCustomToast.setGravity(Gravity.CENTER, 0, 0);
        sCustomToast.show();
    }

    public static void show(String showmsg) {
        LayoutInflater inflater = LayoutInflater.from(XhBaseApplication.mContext);
        View view = inflater.inflate(R.layout.toast_default, null, false);
        TextView toastMsg = view.findViewById(R.id.toastMessage);
        toastMsg.setText(showmsg);// 提示文字
        toastMsg.setBackgroundResource(R.drawable.default_toast);// 背景颜色
        toastMsg.setTextColor(Color.parseColor("#FFFFFF"));// 字体颜色
        if (null == sToast) {
            sToast = new Toast(XhBaseApplication.mContext);
            sToast.setDuration(Toast.LENGTH_SHORT);
        }
        sToast.setView(view);
        sToast.show();
    }
}
