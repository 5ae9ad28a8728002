/*
 * Walks AMR files frame by frame to turn times into byte offsets and durations, and splices one
 * AMR file's frames into another at a byte offset. Header type 1 from AmrConstant.readHeader
 * selects the narrowband size table and a 6-byte header; any other type selects the wideband table
 * and a 9-byte header. One private frame loop does all the parsing and reports each frame count to
 * a callback that can stop it; seekByTime, getDuration and the wideband merge differ only in that
 * callback and their start offset. Each frame counts as 20 ms.
 */
package com.xh.player.util.audio;

import com.xh.common.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CompoundFileManager {

    private static final String TAG = "CompoundFileManager";

    private interface AmrReadCallBack {
        /**
         * 是否终止
         *
         * @param nowReadFrameCount 当前帧数
         * @return true 终止
         */
        boolean onInterceptReadFrame(int nowReadFrameCount);

    }

    /**
     * The holder class creates the instance when it is first loaded, which is on the first call.
     */
    public static CompoundFileManager getInstance() {
        return CompoundFileUtilHolder.sCompoundFileUtil;
    }

    /**
     * @param msTime 毫秒
     */
    public long seekByTime(final long msTime, File amrFile) throws IOException {
        // Stops at the first frame whose count times 20 reaches msTime and returns the offset just
        // past that frame; e.g. msTime 100 stops after frame 5, and msTime 0 after frame 1.
        return loopAmrFrame(amrFile, new AmrReadCallBack() {
            @Override
            public boolean onInterceptReadFrame(int nowReadFrameCount) {
                return nowReadFrameCount * 20 >= msTime;
            }
        });
    }

    /**
     * 遍历帧
     *
     * @param amrFile   amr文件
     * @param callBack 返回true时终止读取
     * @return 读取结束时的文件偏移
     */
    public long loopAmrFrame(File amrFile, AmrReadCallBack callBack) throws IOException {
        int headerType = AmrConstant.readHeader(amrFile);
        int[] amrPackedSize;
        long headerLength;
        if (headerType == 1) {
            amrPackedSize = AmrConstant.AMR_NB_PACKED_SIZE;
            headerLength = 6;
        } else {
            amrPackedSize = AmrConstant.AMR_WB_PACKED_SIZE;
            headerLength = 9;
        }
        return loopAmrFrame(amrFile, callBack, amrPackedSize, headerLength);
    }

    /**
     * headerLength starts at the first frame and then tracks the next frame's offset;
     * totalReadLength is the file offset just past the bytes read so far. Returns the offset after
     * the frame on which the callback returned true, or the offset reached when reading ends.
     */
    private long loopAmrFrame(File amrFile, AmrReadCallBack callBack, int[] amrPackedSize,
                              long headerLength) throws IOException {
        RandomAccessFile srcRaf = null;
        try {
            srcRaf = new RandomAccessFile(amrFile, "rw");
            srcRaf.seek(headerLength);
            long size = amrFile.length();

            final int BUFFER_SIZE = READ_BUFFER_SIZE;
            byte[] buffer = new byte[BUFFER_SIZE];
            long totalReadLength = headerLength;
            int nowIndex = 0;

            while (headerLength <= size) {
                int readBufferLen = srcRaf.read(buffer, 0, BUFFER_SIZE);
                if (readBufferLen == -1) {
                    break;
                }
                // This is the next frame's position inside the new buffer; a frame that ran past
                // the previous buffer's end makes it positive, carrying the overshoot over.
                int nowOffset = (int) (headerLength - totalReadLength);
                totalReadLength += readBufferLen;
                while (nowOffset < readBufferLen) {
                    // 该bit位对应的帧长度
                    int b = buffer[nowOffset] >> 3 & 0b01111;
                    int startIndex = amrPackedSize[b];

                    nowOffset += startIndex;
                    headerLength += startIndex;
                    nowIndex++;

                    if (callBack.onInterceptReadFrame(nowIndex)) {
                        return headerLength;
                    }
                }
            }
            return headerLength;
        } finally {
            if (srcRaf != null) {
                srcRaf.close();
            }
        }
    }

    /**
     * 将主compound覆盖到目标audio中
     *
     * @param targetAudio     目标音频文件
     * @param mainCompoundSrc 主副本复合音频文件
     * @param seekMsTime      seek位置（字节偏移）
     */
    public void copy(File targetAudio, File mainCompoundSrc, long seekMsTime) throws IOException {
        // seekMsTime is passed on as a byte offset into targetAudio. Header type 1 merges as
        // narrowband and type 2 as wideband; any other value leaves both files untouched.
        int headType = AmrConstant.readHeader(mainCompoundSrc);
        final int leadAmrNBLength = 6;
        final int leadAmrWBLength = 9;

        int leadTrackPosition = 0;

        if (headType == 1) {
            leadTrackPosition = leadAmrNBLength;
        } else {
            leadTrackPosition = leadAmrWBLength;
        }
        switch (headType) {
            case 1:
                mergeAmrNBFiles(targetAudio, mainCompoundSrc, seekMsTime, leadTrackPosition);
                break;
            case 2:
                mergeAmrWBFiles(targetAudio, mainCompoundSrc, seekMsTime, leadTrackPosition);
                break;
            default:
                break;
        }

    }


    private void mergeAmrWBFiles(File targetAudio, File mainCompoundSrc, final long seekMsTime,
                                 int leadTrackPosition) throws IOException {
        final int[] WB_BLOCK_SIZE = AmrConstant.AMR_WB_PACKED_SIZE;
        final RandomAccessFile targetAccessFile = new RandomAccessFile(targetAudio, "rw");
        RandomAccessFile sourceAccessFile = new RandomAccessFile(mainCompoundSrc, "rw");
        sourceAccessFile.seek(leadTrackPosition);

        byte[] buffer = new byte[8192];

        // Source frame count, taken as its data length over the value of
        // AmrConstant.readFrameLength. The loop below passes that many target frames from
        // seekMsTime, so seekPointLength marks where the replaced part ends, or where reading
        // stopped if the target has fewer frames.
        final long mainFileAllBytes = (sourceAccessFile.length() - leadTrackPosition)
                / AmrConstant.readFrameLength(mainCompoundSrc);
        long seekPointLength = loopAmrFrame(targetAudio, new AmrReadCallBack() {
            @Override
            public boolean onInterceptReadFrame(int nowReadFrameCount) {
                return nowReadFrameCount == mainFileAllBytes;
            }
        }, WB_BLOCK_SIZE, seekMsTime);

        // The result is built in temp.amr beside the source: the target's bytes before seekMsTime,
        // then the source frames, then the target from seekPointLength on.
        File tempFile = new File(mainCompoundSrc.getParent(), "temp.amr");
        RandomAccessFile tempAccessFile = new RandomAccessFile(tempFile, "rw");

        int bufferCount = 0;
        long overLength = 0;
        while ((bufferCount = targetAccessFile.read(buffer)) != -1) {
            overLength += bufferCount;
            // Once a read passes seekMsTime, only the part before it is written; e.g. seekMsTime
            // 10000 with 8192-byte reads writes 8192 bytes and then 1808.
            if ((overLength - seekMsTime) > 0) {
                // 先加入一部分数据，在加入主compound
                tempAccessFile.write(buffer, 0, (int) (bufferCount - (overLength - seekMsTime)));
                break;
            }
            // 只保留seek之前的
            tempAccessFile.write(buffer, 0, bufferCount);
        }

        // sourceAccessFile is still just past its header, so only the source's frames are
        // appended.
        while ((bufferCount = sourceAccessFile.read(buffer)) != -1) {
            tempAccessFile.write(buffer, 0, bufferCount);
        }

        targetAccessFile.seek(seekPointLength);

        while ((bufferCount = targetAccessFile.read(buffer)) != -1) {
            tempAccessFile.write(buffer, 0, bufferCount);
        }

        targetAccessFile.close();
        sourceAccessFile.close();
        tempAccessFile.close();

        // FileUtils.rename gets the temp file and the target's name after the target is deleted,
        // so the merged file takes the target's place.
        final String resultFileName = targetAudio.getName();
        targetAudio.delete();
        FileUtils.rename(tempFile, resultFileName);
    }

    /**
     * Writes the source frames in place over the target, starting at byte seekMsTime. Target bytes
     * past the written range stay as they were, and the target grows if the source runs past its
     * end.
     */
    private void mergeAmrNBFiles(File targetAudio, File mainCompoundSrc,
                                 long seekMsTime, int leadTrackPosition) throws IOException {
        RandomAccessFile targetAccessFile = new RandomAccessFile(targetAudio, "rw");
        RandomAccessFile sourceAccessFile = new RandomAccessFile(mainCompoundSrc, "rw");

        targetAccessFile.seek(seekMsTime);
        sourceAccessFile.seek(leadTrackPosition);
        byte[] buffer = new byte[8192];
        int bufferCount = 0;
        while ((bufferCount = sourceAccessFile.read(buffer)) != -1) {
            targetAccessFile.write(buffer, 0, bufferCount);
        }

        targetAccessFile.close();
        sourceAccessFile.close();
    }


    public long getDuration(File amrFile) {
        // Starts at 1, which is what a file with no frames returns; otherwise it is the last frame
        // count times 20, e.g. 150 frames give 3000 ms. The callback never stops the loop.
        final int[] audioDuration = {1};

        try {
            loopAmrFrame(amrFile, new AmrReadCallBack() {
                @Override
                public boolean onInterceptReadFrame(int nowReadFrameCount) {
                    audioDuration[0] = nowReadFrameCount * 20;
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        return audioDuration[0];
    }

    private static final int READ_BUFFER_SIZE = 8192;

    private static class CompoundFileUtilHolder {
        static CompoundFileManager sCompoundFileUtil = new CompoundFileManager();
    }
}
