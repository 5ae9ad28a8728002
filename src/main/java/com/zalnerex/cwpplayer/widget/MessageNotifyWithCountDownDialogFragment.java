/*
 * Shows a modal notice with a title, a message and either one button or a confirm/cancel pair, set
 * up through chained setters before it is shown. In the two-button layout, a five-second countdown
 * tied to the cancel view starts when the view is built, and its finish dismisses the dialog. If
 * the countdown ends while the fragment is not resumed, timerOver defers the dismissal to the next
 * onStart or onResume. onDestroy cancels the timer.
 */
package com.zalnerex.cwpplayer.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.utils.SnackBarCountDownTimer;

public class MessageNotifyWithCountDownDialogFragment extends DialogFragment
        implements SnackBarCountDownTimer.StateObserver {
    private static final String TAG = "MessageNotifyWithCountD";
    private TextView tvTitle;
    private TextView tvContent;
    private String title;
    private String content;
    private String confirm;
    private String cancel;
    private String tvSingleButton;
    private TextView tvCancelTextView;
    private TextView tvConfirmTextView;
    private TextView tvSingleTextView;
    private HintConfirmCallback confirmCallback;
    private HintCancelCallback cancelCallback;
    private HintSingleCallback singleCallback;
    private SnackBarCountDownTimer mCountDownTimer;
    private boolean isSingleButton = false;
    private boolean onTouchOutside = false;
    private CountDownOver mCountDownOver;
    /**
     * Set when the countdown finishes and reset each time the two-button view is built. onStart
     * and onResume check it to close a dialog whose time ran out while it was in the background.
     */
    private boolean timerOver;

    /**
     * The default title stays unless setTitle receives a non-empty string.
     */
    public MessageNotifyWithCountDownDialogFragment() {
        title = "提示";
    }

    public MessageNotifyWithCountDownDialogFragment setOnConfirmBtnText(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public MessageNotifyWithCountDownDialogFragment setOnCancelBtnText(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public MessageNotifyWithCountDownDialogFragment setIsSingleButton(boolean isSingle) {
        this.isSingleButton = isSingle;
        return this;
    }

    public MessageNotifyWithCountDownDialogFragment setOnTouchOutside(boolean onTouchOutside) {
        this.onTouchOutside = onTouchOutside;
        return this;
    }

    /**
     * The argument must not be null, since isEmpty() is called on it. An empty string keeps the
     * previous title.
     */
    public MessageNotifyWithCountDownDialogFragment setTitle(String title) {
        if (!title.isEmpty()) {
            this.title = title;
        }
        return this;
    }

    public MessageNotifyWithCountDownDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Outside-touch dismissal reads the value given to setOnTouchOutside here, so that setter must
     * be called before the dialog is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(onTouchOutside);
        View view = inflater.inflate(R.layout.layout_exit_dialog_fragment, null);
        initView(view);
        return view;
    }

    /**
     * A dialog whose countdown already finished is closed instead of laid out. Otherwise the width
     * is 40% of the display, for example 768 pixels on a 1920-pixel-wide screen, and the height
     * wraps the content.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (timerOver) {
            dismiss();
            return;
        }
        Window window = getDialog().getWindow();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (display.getWidth() * 0.4);
        window.setLayout(params.width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only one of the two view stubs is inflated, chosen by isSingleButton. Each click handler
     * calls its callback without a null check, so the matching callback must be set before the
     * button can be pressed.
     */
    private void initView(View view) {
        ViewStub singleButtonViewStub;
        ViewStub doubleButtonViewStub;

        tvTitle = (TextView) view.findViewById(R.id.tv_hint_dialog_title);
        tvContent = (TextView) view.findViewById(R.id.tv_hint_dialog_content);
        tvTitle.setText(title);
        tvContent.setText(content);
        if (isSingleButton) {
            singleButtonViewStub = (ViewStub) view.findViewById(R.id.vs_single_button);
            singleButtonViewStub.inflate();
            tvSingleTextView = (TextView) view.findViewById(R.id.tv_single);
            tvSingleTextView.setText(tvSingleButton);
            tvSingleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    singleCallback.onClick();
                }
            });
        } else {
            doubleButtonViewStub = (ViewStub) view.findViewById(R.id.vs_double_button);
            doubleButtonViewStub.inflate();
            tvCancelTextView = (TextView) view.findViewById(R.id.btn_hint_dialog_cancle);
            tvConfirmTextView = (TextView) view.findViewById(R.id.btn_hint_dialog_confirm);
            // Custom texts replace the layout's default texts only when they are non-null and
            // non-empty.
            if (!"".equals(confirm) && confirm != null) {
                tvConfirmTextView.setText(confirm);
            }

            if (!"".equals(cancel) && cancel != null) {
                tvCancelTextView.setText(cancel);
            }

            tvConfirmTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmCallback.onClick();
                }
            });
            tvCancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelCallback.onClick(isResumed());
                }
            });
            // The timer is built once per fragment with a 5000 ms duration and a 1000 ms interval,
            // given the cancel view, and registered so onStateFinish runs at the end. Each build
            // of the two-button view resets timerOver and restarts the timer.
            if (mCountDownTimer == null) {
                mCountDownTimer = new SnackBarCountDownTimer(5000, 1000, tvCancelTextView);
                mCountDownTimer.registerStateObserver(this);
            }
            timerOver = false;
            mCountDownTimer.start();
        }
    }

    public MessageNotifyWithCountDownDialogFragment setOnConfirmClickListener(HintConfirmCallback confirmCallback) {
        this.confirmCallback = confirmCallback;
        return this;
    }

    public MessageNotifyWithCountDownDialogFragment setOnCancelClickListener(HintCancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public MessageNotifyWithCountDownDialogFragment setOnSingleClickListener(HintSingleCallback singleCallback) {
        this.singleCallback = singleCallback;
        return this;
    }

    public MessageNotifyWithCountDownDialogFragment setIsSingleButtonText(String singleButtonText) {
        this.tvSingleButton = singleButtonText;
        return this;
    }

    public MessageNotifyWithCountDownDialogFragment setCountDownOverObserver(CountDownOver countDownOver) {
        mCountDownOver = countDownOver;
        return this;
    }

    /**
     * Handles a countdown that ended while the fragment was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (timerOver) {
            dismiss();
        }
    }

    /**
     * timerOver is set before the observer runs. The observer is told whether the dialog is
     * dismissed right away or deferred.
     */
    @Override
    public void onStateFinish() {
        timerOver = true;
        if (mCountDownOver != null) {
            mCountDownOver.onTimeOver(isResumed());
        }
        // Calls dismiss only while resumed. Otherwise onStart or onResume closes the dialog later.
        if (isResumed()) {
            dismiss();
        }
    }

    /**
     * Cancels the countdown started in initView before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    public interface HintConfirmCallback {
        void onClick();
    }

    /**
     * The flag is isResumed() at the moment of the cancel click.
     */
    public interface HintCancelCallback {
        void onClick(boolean isResumed);
    }

    public interface HintSingleCallback {
        void onClick();
    }

    /**
     * The flag is isResumed() when the countdown finished. When it is false, the dialog closes at
     * the next onStart or onResume instead of right away.
     */
    public interface CountDownOver {
        void onTimeOver(boolean isResumed);
    }
}
