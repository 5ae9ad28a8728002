package com.zalnerex.cwpplayer.ppt;

import android.webkit.WebViewClient;

/**
 * Keeps the PPT page and the pages it links to inside the course's WebView; the page tells the
 * player that it has loaded through the JS bridge (PowerPointJsInterface), not through this client.
 */
public class PowerPointWebViewClient extends WebViewClient {
}
