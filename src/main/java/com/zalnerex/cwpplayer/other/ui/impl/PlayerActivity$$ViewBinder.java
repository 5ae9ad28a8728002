/*
 * Binds PlayerActivity's views and click handlers from a layout. bind() looks up three views by id
 * and casts them into the target's fields, then gives the back and play buttons debouncing
 * listeners that forward to target.onClick. unbind() clears only those three fields and leaves the
 * click listeners in place.
 */
package com.zalnerex.cwpplayer.other.ui.impl;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.widget.CanvasBufferLayer;

public class PlayerActivity$$ViewBinder<T extends PlayerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source. The quoted text names the field or
    // method in that failure message.
    view = finder.findRequiredView(source, R.id.course_canvas_container, "field 'courseCanvasContainer'");
    target.courseCanvasContainer = finder.castView(view, R.id.course_canvas_container, "field 'courseCanvasContainer'");
    view = finder.findRequiredView(source, R.id.buffer_layer, "field 'bufferLayer'");
    target.bufferLayer = finder.castView(view, R.id.buffer_layer, "field 'bufferLayer'");
    view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnPlay, "method 'onClick'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are nulled; the button listeners still hold target.
    target.courseCanvasContainer = null;
    target.bufferLayer = null;
    target.webView = null;
  }
}
