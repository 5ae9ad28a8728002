/*
 * Two callbacks: one while rendering, one when rendering completes.
 */
package com.zalnerex.cwpplayer.ppt;

public interface RenderCall {
    void onRender();
    void onRenderComplete();
}
