/*
 * Turns an AMR audio file into a waveform string: decodeAmr reads the header mode, hands the file
 * to an AmrFileDecoder, and an inner listener turns each decoded frame's peak sample into an
 * amplitude value. Progress and the final comma-separated amplitude list go to the
 * AmrWaveDecodeCallBack. That callback must be set before decodeAmr, since both paths call it
 * without a check.
 */
package com.xh.player.audio.amrdecode;

import android.text.TextUtils;

import com.xh.player.util.audio.AmplitudeCalculator;
import com.xh.player.util.audio.AmrConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class AmrWaveDecoder {
    /**
     * Overwritten from the file header on each decodeAmr call, so one instance holds the mode of
     * the last file decoded.
     */
    private int mode = 1;
    private AmrWaveDecodeCallBack amrWaveDecodeCallBack;


    public void decodeAmr(String amrFilePath) {
        if (TextUtils.isEmpty(amrFilePath)) return;
        File amrFile = new File(amrFilePath);
        if (!amrFile.exists()) {
            return;
        }
        long audioFileSize = amrFile.length();
        mode = AmrConstant.readHeader(amrFile);
        try {
            AmrFileDecoder amrFileDecoder = new AmrFileDecoder(mode);
            amrFileDecoder.setAmrDecoderListener(new AmrFileDecoder.AmrDecoderListener() {
                AmplitudeCalculator amplitudeCalculator = new AmplitudeCalculator();//主要是振幅计算

                StringBuilder waveDataInfo = new StringBuilder();
                int index = 0;

                long hasReadSize = 0;

                @Override
                public boolean skipDecode(byte[] bytes) {
                    // Uses the frame count before it is incremented: counts whose value mod 16 is
                    // 0, 3, 6, 9, 12 or 15 return true, six of every sixteen, so counts 15 and 16
                    // both return true back to back.
                    int mod = (index % 16) % 3;
                    index++;
                    hasReadSize += bytes.length;
                    // Long arithmetic keeps 100 times the bytes read from overflowing; for example
                    // 3200 of 6400 bytes gives 50.
                    int readProgress = (int) (100 * hasReadSize / audioFileSize);
                    amrWaveDecodeCallBack.onDecodeProgress(readProgress);
                    return mod == 0;
                }

                @Override
                public void onDecodeAmrFrame(short[] out) {
                    short max = 0;
                    for (short s : out) {
                        short abs = (short) Math.abs(s);
                        if (max < abs) {
                            max = abs;
                        }
                    }
                    int pcmAmplitude = amplitudeCalculator.calculateAmplitude(max, index);
                    // Each value is followed by a comma, so three frames give a string such as
                    // 12,40,7, with a trailing comma.
                    waveDataInfo.append(pcmAmplitude).append(",");
                }

                @Override
                public void onDecodeComplete() {
                    amrWaveDecodeCallBack.onDecodeComplete(waveDataInfo.toString());
                }
            });
            amrFileDecoder.start(new FileInputStream(amrFile), 0);
        } catch (FileNotFoundException e) {
            // Only the stack trace is printed here; neither callback method is called.
            e.printStackTrace();
        }
    }

    public void setAmrWaveDecodeCallBack(AmrWaveDecodeCallBack amrWaveDecodeCallBack) {
        this.amrWaveDecodeCallBack = amrWaveDecodeCallBack;
    }

    public interface AmrWaveDecodeCallBack {
        void onDecodeComplete(String waveJsonData);

        void onDecodeProgress(int readProgress);
    }
}
