/*
 * Implements IVideoPlayerModel with no members of its own.
 */
package com.zalnerex.cwpplayer.other.model.impl;

import com.zalnerex.cwpplayer.other.model.IVideoPlayerModel;

public class VideoPlayerModel implements IVideoPlayerModel {
}
