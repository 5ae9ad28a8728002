/*
 * Swaps two views during a request: show reveals the loading view and hides the content view, and
 * dismiss does the reverse. The views are looked up by id in an activity or a parent view, or
 * passed in directly.
 */
package com.velrotro.httpclient.load;

import android.app.Activity;
import android.view.View;

import com.velrotro.httpclient.NetworkViewHandler;
import com.velrotro.httpclient.utils.ViewUtils;

public class ContentLoading implements NetworkViewHandler {

	private View showView;
	private View dismissView;

	public ContentLoading(Activity activity, int showView, int dismissView) {
		// A null host fails at once. An id that is not found still leaves a null view.
		if (activity == null) {
			throw new NullPointerException("activity is null");
		}
		this.showView = activity.findViewById(showView);
		this.dismissView = activity.findViewById(dismissView);
	}

	public ContentLoading(View view, int showView, int dismissView) {
		if (view == null) {
			throw new NullPointerException("view is null");
		}
		this.showView = view.findViewById(showView);
		this.dismissView = view.findViewById(dismissView);
	}

	public ContentLoading(View showView, View dismissView) {
		this.showView = showView;
		this.dismissView = dismissView;
	}

	/**
	 * Replaces a view after construction and returns this for chaining.
	 */
	public ContentLoading showView(View view) {
		this.showView = view;
		return this;
	}

	public ContentLoading dismissView(View view) {
		this.dismissView = view;
		return this;
	}

	@Override
	public void show() {
		//加载视图
		ViewUtils.setGone(showView, false);
		//数据视图
		ViewUtils.setGone(dismissView, true);
	}

	@Override
	public void dismiss() {
		//加载视图
		ViewUtils.setGone(showView, true);
		//数据视图
		ViewUtils.setGone(dismissView, false);
	}

}
