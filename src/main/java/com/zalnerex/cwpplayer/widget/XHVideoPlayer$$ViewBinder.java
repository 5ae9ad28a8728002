/*
 * ButterKnife binder for XHVideoPlayer, used when the player calls ButterKnife.bind(this). bind()
 * finds each required view by id under source, casts it into the matching package-private field of
 * the target, and on the five clickable views sets a debouncing listener that forwards the click
 * to target.onViewClicked. unbind() sets the bound fields back to null. The description strings
 * passed with each id name the field and method, and appear in the error raised when a view is
 * missing or of the wrong type.
 */
package com.zalnerex.cwpplayer.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnerex.cwpplayer.R;

/**
 * Bounded by XHVideoPlayer, so the same binder also fills the fields of any subclass.
 */
public class XHVideoPlayer$$ViewBinder<T extends XHVideoPlayer> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local reused for every lookup; each listener is attached to the view just found,
        // before the variable moves on.
        View view;
        // A required lookup fails with an error quoting the description when the layout has no
        // view with this id.
        view = finder.findRequiredView(source, R.id.iv_oval_one, "field 'ivOvalOne'");
        // castView converts the found view to the field's declared type; a type mismatch fails
        // with the same description.
        target.ivOvalOne = finder.castView(view, R.id.iv_oval_one, "field 'ivOvalOne'");
        view = finder.findRequiredView(source, R.id.iv_oval_two, "field 'ivOvalTwo'");
        target.ivOvalTwo = finder.castView(view, R.id.iv_oval_two, "field 'ivOvalTwo'");
        view = finder.findRequiredView(source, R.id.iv_oval_three, "field 'ivOvalThree'");
        target.ivOvalThree = finder.castView(view, R.id.iv_oval_three, "field 'ivOvalThree'");
        view = finder.findRequiredView(source, R.id.iv_progress, "field 'ivProgress'");
        target.ivProgress = finder.castView(view, R.id.iv_progress, "field 'ivProgress'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = finder.castView(view, R.id.progress, "field 'progress'");
        view = finder.findRequiredView(source, R.id.rl_online_video_play_progress, "field 'rlOnlineVideoPlayProgress'");
        target.rlOnlineVideoPlayProgress = finder.castView(view, R.id.rl_online_video_play_progress, "field 'rlOnlineVideoPlayProgress'");
        // The description names both the field and the click method because this view feeds both.
        view = finder.findRequiredView(source, R.id.btn_try_connect_again, "field 'btnTryConnectAgain' and method 'onViewClicked'");
        target.btnTryConnectAgain = finder.castView(view, R.id.btn_try_connect_again, "field 'btnTryConnectAgain'");
        // DebouncingOnClickListener collapses rapid repeat clicks, so a double tap reaches
        // onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is final, so the listener keeps a reference to the player for as long as
                // the view holds the listener.
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_nowifi_player_background, "field 'rlNowifiPlayerBackground'");
        target.rlNowifiPlayerBackground = finder.castView(view, R.id.rl_nowifi_player_background, "field 'rlNowifiPlayerBackground'");
        view = finder.findRequiredView(source, R.id.bg_xiaohai_player, "field 'bgXiaohaiPlayer'");
        target.bgXiaohaiPlayer = finder.castView(view, R.id.bg_xiaohai_player, "field 'bgXiaohaiPlayer'");
        view = finder.findRequiredView(source, R.id.rl_online_video_play_finished, "field 'rlOnlineVideoPlayFinished'");
        target.rlOnlineVideoPlayFinished = finder.castView(view, R.id.rl_online_video_play_finished, "field 'rlOnlineVideoPlayFinished'");
        view = finder.findRequiredView(source, R.id.btn_listen_player, "field 'btnListenPlayer' and method 'onViewClicked'");
        target.btnListenPlayer = finder.castView(view, R.id.btn_listen_player, "field 'btnListenPlayer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_again_player, "field 'btnAgainPlayer' and method 'onViewClicked'");
        target.btnAgainPlayer = finder.castView(view, R.id.btn_again_player, "field 'btnAgainPlayer'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_after_play_finish_btn, "field 'llAfterPlayFinishBtn'");
        target.llAfterPlayFinishBtn = finder.castView(view, R.id.ll_after_play_finish_btn, "field 'llAfterPlayFinishBtn'");
        view = finder.findRequiredView(source, R.id.iv_start, "field 'ivStart' and method 'onViewClicked'");
        target.ivStart = finder.castView(view, R.id.iv_start, "field 'ivStart'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back view only has a click method and no field, so nothing is stored for it and
        // unbind has nothing to clear.
        view = finder.findRequiredView(source, R.id.back, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay attached to the views.
        target.ivOvalOne = null;
        target.ivOvalTwo = null;
        target.ivOvalThree = null;
        target.ivProgress = null;
        target.progress = null;
        target.rlOnlineVideoPlayProgress = null;
        target.btnTryConnectAgain = null;
        target.rlNowifiPlayerBackground = null;
        target.bgXiaohaiPlayer = null;
        target.rlOnlineVideoPlayFinished = null;
        target.btnListenPlayer = null;
        target.btnAgainPlayer = null;
        target.llAfterPlayFinishBtn = null;
        target.ivStart = null;
    }
}
