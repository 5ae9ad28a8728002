/*
 * Chrome client for the PowerPoint web view; progress changes go straight to the default
 * WebChromeClient handling.
 */
package com.zalnerex.cwpplayer.ppt;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PowerPointWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
