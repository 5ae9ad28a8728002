// Stand-in for GSYVideoPlayer (not served): written from its callers; it plays no media.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Inflates the subclass's layout (getLayoutId) into itself in init and takes the controls from it
 * by id name: start, loading, back, title, layout_top, layout_bottom, current, total and progress
 * (a SeekBar). A name the layout lacks leaves its field null.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 5;
    public static final int CURRENT_STATE_ERROR = 6;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public abstract int getLayoutId();

    protected void init(Context context) {
        inflate(context, getLayoutId(), this);
        mStartButton = find("start");
        mLoadingProgressBar = find("loading");
        mBackButton = find("back");
        mTitleTextView = find("title");
        mTopContainer = find("layout_top");
        mBottomContainer = find("layout_bottom");
        mCurrentTimeTextView = find("current");
        mTotalTimeTextView = find("total");
        mProgressBar = find("progress");
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
