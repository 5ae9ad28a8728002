/*
 * Plays an AMR file by decoding it frame by frame, boosting volume, changing tempo with Sonic and
 * streaming the PCM into an AudioTrack. initMediaPlayer must run first: it reads the header to
 * pick 8000 or 16000 Hz, builds the Sonic processor, decoder and track, and reads the duration.
 * startMediaPlayer turns the progress value into a byte offset and starts the decoder. The decoder
 * calls back onDecodeAmrFrame per frame and onDecodeComplete at the end, and each frame that
 * yields output adds 20 to progress and reports it.
 */
package com.xh.player.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.xh.player.audio.amrdecode.AmrFileDecoder;
import com.xh.player.util.audio.AmrConstant;
import com.xh.player.util.audio.CompoundFileManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.vinuxproject.sonic.Sonic;

public class AudioTrackPlayerManager implements IPlayerManager, AmrFileDecoder.AmrDecoderListener {
    private static final int mStreamType = AudioManager.STREAM_MUSIC;
    private static final int mChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static final int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int mSampleRateInHz;
    /**
     * The speed is applied only in initSonic, so a value from setSpeed takes effect at the next
     * initMediaPlayer.
     */
    private float mSpeed = 2.0f;
    private PlayProgressCallBack mCallBack;
    private AudioTrack mAudioTrack;
    private Sonic mSonic;
    private static final String TAG = "AudioTrackPlayer";
    private AmrFileDecoder amrFileDecoder;
    private CompoundFileManager mCompoundFileManager = new CompoundFileManager();
    private String audioPath;
    /**
     * Starts at 1 and is replaced with the file's duration in initData.
     */
    private long duration = 1;
    private int position;
    private float multiplier = 5; //音量增益倍数
    private int progress = 0;

    /**
     * Holds one frame's PCM as little-endian bytes, so a frame must fit in 1024 bytes, which is
     * 512 samples.
     */
    byte samples[] = new byte[1024];
    /**
     * Starts at 16 bytes and grows on demand to twice the byte count Sonic has ready.
     */
    byte modifiedSamples[] = new byte[16];

    private void initData() {
        int decoderMode = AmrConstant.readHeader(new File(audioPath));
        // Header mode 1 selects 8000 Hz, and any other result selects 16000 Hz.
        if (decoderMode == 1) {
            mSampleRateInHz = 8000;
        } else {
            mSampleRateInHz = 16000;
        }
        initSonic();
        // 时长
        setDuration(mCompoundFileManager.getDuration(new File(audioPath)));
        amrFileDecoder = new AmrFileDecoder(decoderMode);
        // Any earlier track is released before a new one is built, so repeated init calls leave
        // only one live track.
        if (mAudioTrack != null) {
            mAudioTrack.release();
        }
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(mSampleRateInHz, mChannelConfig,
                mAudioFormat);
        mAudioTrack = new AudioTrack(mStreamType, mSampleRateInHz, mChannelConfig, mAudioFormat,
                bufferSizeInBytes, AudioTrack.MODE_STREAM);
    }

    private void initSonic() {
        mSonic = new Sonic(mSampleRateInHz, 1);
        mSonic.setSpeed(mSpeed);
    }

    @Override
    public void initMediaPlayer(String audioUrl) {
        this.audioPath = audioUrl;
        initData();
    }

    @Override
    public void startMediaPlayer() {
        amrFileDecoder.setAmrDecoderListener(this);
        try {
            mAudioTrack.play();
            FileInputStream fis = new FileInputStream(audioPath);
            // seekToProgress sets progress and each frame advances it. It is turned into a byte
            // offset in the file so decoding resumes from there.
            long byteIndex = mCompoundFileManager.seekByTime(progress, new File(audioPath));
            amrFileDecoder.start(fis, byteIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pauseMediaPlayer() {
        mAudioTrack.pause();
        amrFileDecoder.stop();
    }

    @Override
    public void releaseMediaPlayer() {
        amrFileDecoder.stop();
        mAudioTrack.stop();
        mAudioTrack.release();
    }

    @Override
    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    @Override
    public void seekToProgress(int progress) {
        // Seeking only records the target and pauses. The next startMediaPlayer opens a fresh
        // stream at that point.
        this.progress = progress;
        pauseMediaPlayer();
    }

    @Override
    public void setCallBack(PlayProgressCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public int getDuration() {
        return (int) duration;
    }

    @Override
    public int getCurrentPosition() {
        // The expression equals position * 20, since 320 * 2 / 32 = 20, so 50 frames with output
        // report 1000.
        return (position * 320 * 2 / 32);
    }

    @Override
    public boolean skipDecode(byte[] sonicBuffer) {
        return false;
    }

    @Override
    public void onDecodeAmrFrame(short[] pcm) {
        /*
         * 放大采样值（音量增益），并限制在16位范围内
         */
        for (int i = 0; i < pcm.length; i++) {
            // Each sample is scaled and clamped to 16 bits. With the default multiplier 5, a
            // sample of 10000 becomes 50000 and is clipped to 32767.
            int amplified = (int) (pcm[i] * multiplier);
            if (amplified > 32767)
                amplified = 32767;
            else if (amplified < -32768)
                amplified = -32768;
            pcm[i] = (short) amplified;
        }
        ByteBuffer buf = ByteBuffer.wrap(samples).order(ByteOrder.LITTLE_ENDIAN);

        ShortBuffer shortBuffer = buf.asShortBuffer();

        shortBuffer.put(pcm);
        // Sonic receives two bytes per 16-bit sample.
        mSonic.putBytes(samples, pcm.length * 2);

        int bytesAvailable = mSonic.availableBytes();
        if (bytesAvailable > 0) {
            // Growing to twice the available size lets later frames of similar size reuse the
            // buffer.
            if (modifiedSamples.length < bytesAvailable) {
                modifiedSamples = new byte[bytesAvailable * 2];
            }
            mSonic.receiveBytes(modifiedSamples, bytesAvailable);
            // position and progress advance only when Sonic emits output, so frames it only
            // buffers leave the clock unchanged.
            position++;
            progress += 20;
            // In stream mode, AudioTrack.write blocks until the bytes are queued for playback.
            mAudioTrack.write(modifiedSamples, 0, bytesAvailable);
            if (mCallBack != null) {
                mCallBack.onProgressChange(progress);
            }
        }
    }

    @Override
    public void onDecodeComplete() {
        if (mCallBack != null) {
            mCallBack.onCourseAudioPlayCompleted();
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    /**
     * Example: 0x1234 is stored as 0x34 then 0x12, which is little-endian. buf needs at least 2 *
     * src.length bytes.
     */
    public byte[] shortArrayToByteArray(byte[] buf, short[] src) {
        int j = 0;
        for (int i = 0; i < src.length; i++) {
            buf[j++] = (byte) (src[i] & 0x00FF);
            buf[j++] = (byte) (src[i] >> 8);
        }
        return buf;
    }
}
