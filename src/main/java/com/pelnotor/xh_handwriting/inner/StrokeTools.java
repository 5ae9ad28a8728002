/*
 * Builds, parses and rescales the packed handwriting text described below. splitString is the
 * shared tokenizer: each parser passes it a delimiter and a callback that switches on the part
 * index, so a field's meaning comes only from its position. getStrokeInfo splits a packed string
 * into a header, restored into a StrokeInfo, and the raw stroke text. updateStrokeInfo then walks
 * that text stroke by stroke, field by field and point by point. It appends a copy to the caller's
 * StringBuilder with coordinates, bounds and width thresholds multiplied by scaleOffset.
 */
package com.pelnotor.xh_handwriting.inner;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;
import com.pelnotor.xh_handwriting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔迹打包规范：
 * 宽度,高度,笔迹左边框的坐标值,笔迹上边框的坐标值&笔迹版本号@笔迹粗细阈值@笔迹密度=第一笔=第二笔...
 * 第一笔格式：
 * 第一笔：颜色#笔迹粗细(各个笔迹点的粗细取决于压力)#x,y,压力;x,y,压力;...#左,上,右,下#笔迹粗细阈值
 */
public class StrokeTools{

    /**
     * 拼接笔迹打包描述属性
     */
    public static String wrapStrokes(int strokesWidth, int strokesHeight, int strokesLeft, int strokesTop,
                                     String strokeVersion, float paintSizeThreshold, float strokeDensity, String strokes){
        return strokesWidth + "," + strokesHeight + "," + strokesLeft + "," + strokesTop + "&" + strokeVersion + "@"
            + paintSizeThreshold + "@" + strokeDensity + strokes;
    }


    /**
     * 按分隔符切分字符串，回调中传入片段序号及片段内容
     */
    public static void splitString(String str, String splitAtom, SplitCallback callback){
        int initPosition = 0;
        int splitAtomIndex = 0;
        int partIndex = 0;
        int splitAtomLength = splitAtom.length();
        int strLength = str.length();
        // Unlike String.split, the delimiter is literal rather than a regex and empty parts are
        // kept; "a,,b," split on "," reports a, empty, b and empty as parts 0 to 3.
        do{
            splitAtomIndex = str.indexOf(splitAtom, initPosition);
            if(splitAtomIndex == -1){
                // With no delimiter left, the last part runs to the end, and reaching strLength
                // ends the loop; an empty input still reports one empty part.
                splitAtomIndex = strLength;
            }

            String result = str.substring(initPosition, splitAtomIndex);
            if(callback != null){
                callback.onSplit(partIndex, result);
            }

            initPosition = splitAtomIndex + splitAtomLength;
            partIndex++;

        }while(splitAtomIndex != strLength);
    }

    @Nullable
    public static List<StrokeInfo> strokesToStrokeInfoList(String[] split){

        // An array that Utils.isArrayEmpty reports empty gives null, while entries that fail to
        // parse are dropped, so a non-null result can still be empty.
        if(Utils.isArrayEmpty(split)) return null;

        List<StrokeInfo> result = new ArrayList<>(split.length);

        StrokeInfo strokeInfo;

        for(String strokesStr : split){
            strokeInfo = getStrokeInfo(strokesStr);
            if(strokeInfo != null){
                result.add(strokeInfo);
            }
        }

        return result;
    }

    @Nullable
    public static StrokeInfo getStrokeInfo(String stroke){
        if(TextUtils.isEmpty(stroke))
            return null;

        // A string parses only if some '@' comes before the first '#', which opens the first
        // stroke's fields.
        int headerIndex = stroke.lastIndexOf("@");
        int attributeIndex = stroke.indexOf("#");

        if(headerIndex != -1 && attributeIndex != -1 && headerIndex < attributeIndex){
            
            if(stroke.substring(headerIndex + 1, attributeIndex).contains("=")){
                headerIndex = stroke.indexOf("=");
            }

            StrokeInfo result = null;

            if(headerIndex != -1){
                result = new StrokeInfo();
                restoreStrokesHeader(result, stroke.substring(0, headerIndex));
                // The text after the separator is kept, so the first stroke has no leading '='.
                result.strokes = stroke.substring(headerIndex + 1);
            }
            return result;
        }

        return null;
    }


    /**
     * 还原笔迹打包描述属性
     */
    private static void restoreStrokesHeader(@NonNull final StrokeInfo strokeInfo, String header){
        // Part 0, before '&', is the range and part 1 the attributes; further parts are ignored,
        // and a header with no '&' restores only the range.
        final SplitCallback callback = new SplitCallback(){
            @Override
            public void onSplit(int index, String value){
                switch(index){
                    case 0:
                        restoreStrokesRange(strokeInfo, value);
                        break;
                    case 1:
                        restoreStrokesAttrs(strokeInfo, value);
                        break;
                    default:
                        break;
                }
            }
        };

        splitString(header, "&", callback);
    }


    /**
     * 还原笔迹范围坐标
     */
    private static void restoreStrokesRange(@NonNull StrokeInfo strokeInfo, String range){

        if(TextUtils.isEmpty(range))
            return;

        String[] array = range.split(",");
        // Anything other than exactly four comma fields leaves the range fields untouched.
        if(array.length != 4)
            return;

        float strokesWidth = HandWritingCacheUtils.toFloat(array[0]);
        float strokesHeight = HandWritingCacheUtils.toFloat(array[1]);
        float strokesLeft = HandWritingCacheUtils.toFloat(array[2]);
        float strokesTop = HandWritingCacheUtils.toFloat(array[3]);

        // Height is raised to the top value when that is larger, e.g. height 100 with top 150
        // stores 150.
        if(strokesTop > strokesHeight)
            strokesHeight = strokesTop;

        // The int casts truncate, so 12.9 becomes 12; the left and top values are stored in
        // strokeWidth and strokeHeight.
        strokeInfo.width = (int) strokesWidth;
        strokeInfo.height = (int) strokesHeight;
        strokeInfo.strokeWidth = (int) strokesLeft;
        strokeInfo.strokeHeight = (int) strokesTop;
    }

    /**
     * 还原笔迹的各个属性值
     */
    private static void restoreStrokesAttrs(@NonNull final StrokeInfo strokeInfo, String attrs){
        // Parts map by position to version, width threshold and density, with -1.0 and 1.0 given
        // to toFloat as fallbacks; a missing part leaves its field unchanged.
        final SplitCallback callback = new SplitCallback(){
            @Override
            public void onSplit(int index, String value){
                switch(index){
                    case 0:
                        strokeInfo.strokeVersion = value;
                        break;

                    case 1:
                        strokeInfo.paintSizeThreshold = HandWritingCacheUtils.toFloat(value, -1.0F);
                        break;

                    case 2:
                        strokeInfo.strokeDensity = HandWritingCacheUtils.toFloat(value, 1.0F);
                        break;
                    default:
                        break;
                }
            }
        };
        splitString(attrs, "@", callback);
    }

    /**
     * 更新笔迹
     *
     * @param sb         updatedStrokes
     * @param strokeInfo strokeInfo
     * @param scaleOffset scaleOffset
     */
    public static void updateStrokeInfo(@NonNull final StringBuilder sb, @NonNull final StrokeInfo strokeInfo, final float
        scaleOffset){
        // Only strokes are written here; the header is the caller's job.
        if(TextUtils.isEmpty(strokeInfo.strokes)){
            return;
        }
        final SplitCallback splitCallback = new SplitCallback(){
            @Override
            public void onSplit(int index, String value){
                int pathInfoLength = value.length();
                // Parts of length 0 or 1 are skipped. This drops the empty part that a leading or
                // trailing '=' produces.
                if(pathInfoLength <= 1)
                    return;
                sb.append("=");
                updatePathInfo(sb, value, scaleOffset);

                // A stroke with only four fields ends with the '#' written after its bounds. It
                // then gets the header threshold times scaleOffset, kept to 2 decimals.
                if(sb.lastIndexOf("#") == sb.length() - 1){
                    sb.append(HandWritingCacheUtils.keepDecimalPoint(strokeInfo.paintSizeThreshold * scaleOffset, 2));
                }
            }
        };

        splitString(strokeInfo.strokes, "=", splitCallback); // split every path
    }

    /**
     * 更新每一笔笔迹属性
     *
     * @param sb sb
     * @param pathInfoStr pathInfoStr
     * @param scaleOffset scaleOffset
     */
    public static void updatePathInfo(@NonNull final StringBuilder sb, @NonNull final String pathInfoStr, final float
        scaleOffset){
        // Fields split on '#' are, by position, color, size, points, bounds and threshold.
        final SplitCallback splitCallback = new SplitCallback(){
            @Override
            public void onSplit(int index, String value){
                switch(index){
                    case 0:
                        // Color and size are copied through cachedToInt without scaling.
                        sb.append(HandWritingCacheUtils.cachedToInt(value));
                        break;
                    case 1:
                        sb.append("#").append(HandWritingCacheUtils.cachedToInt(value));
                        break;
                    case 2:
                        sb.append("#");
                        final SplitCallback splitPointInfo = new SplitCallback(){
                            @Override
                            public void onSplit(int index, String value){
                                updatePointInfo(sb, value, scaleOffset);
                                sb.append(";");
                            }
                        };
                        // Each point is followed by ';', so the field always ends with one; even
                        // an empty points string yields one part.
                        splitString(value, ";", splitPointInfo);
                        break;
                    case 3:
                        // Overwrites that final ';' with '#' to open the bounds field.
                        sb.replace(sb.length() - 1, sb.length(), "#");
                        final SplitCallback splitBoundInfo = new SplitCallback(){
                            @Override
                            public void onSplit(int index, String value){
                                // Each bound is scaled and rounded, e.g. 101 at scale 1.5 gives
                                // 151.5, stored as 152.
                                int v = Math.round(HandWritingCacheUtils.toFloat(value) * scaleOffset);
                                switch(index){
                                    case 0:
                                    case 1:
                                    case 2:
                                        // Only four bounds are written, comma-separated; any extra
                                        // values are dropped.
                                        sb.append(v).append(",");
                                        break;
                                    case 3:
                                        sb.append(v);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        splitString(value, ",", splitBoundInfo);
                        // This '#' opens the threshold field, filled by case 4 when the input has
                        // one.
                        sb.append("#");
                        break;
                    case 4:
                        // Threshold is scaled and kept to 2 decimals, e.g. 2.5 at scale 0.5
                        // becomes 1.25.
                        sb.append(HandWritingCacheUtils.keepDecimalPoint(HandWritingCacheUtils.toFloat(value) * scaleOffset, 2));
                        break;
                    default:
                        break;
                }
            }
        };
        splitString(pathInfoStr, "#", splitCallback);
    }

    /**
     * x and y are scaled, rounded and each followed by a comma, while pressure is passed through
     * cachedToFloat unscaled; e.g. 10,20,0.8 at scale 2 gives 20,40, and then the pressure. Fields
     * after the third are ignored.
     */
    public static void updatePointInfo(@NonNull final StringBuilder sb, String pointInfoStr, final float scaleOffset){
        SplitCallback splitCallback = new SplitCallback(){
            @Override
            public void onSplit(int index, String value){
                switch(index){
                    case 0:
                    case 1:
                        sb.append(Math.round(HandWritingCacheUtils.toFloat(value) * scaleOffset)).append(",");
                        break;
                    case 2:
                        sb.append(HandWritingCacheUtils.cachedToFloat(value));
                        break;
                    default:
                        break;
                }
            }
        };

        splitString(pointInfoStr, ",", splitCallback);
    }
}
