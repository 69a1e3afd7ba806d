package com.dalribex.dddz.android.service.util;

import android.media.MediaPlayer;

/**
 * The player PlayerControl creates for the voice requests. It adds nothing to MediaPlayer.
 */
public class VoiceMediaPlayer extends MediaPlayer {
}
