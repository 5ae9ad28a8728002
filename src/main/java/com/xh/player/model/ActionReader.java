/*
 * Turns one comma-separated action record into a typed BaseAction. switchReadAction picks the
 * target class from the MouseAction the caller already decoded. An overload of readAction then
 * walks the record with a FieldTokenizer, hands each position's token to the matching setter, and
 * consumes unused positions so later ones stay aligned. Numeric fields read through the cached
 * parseFloat share floatMap, so each distinct token text is parsed once per reader. The course
 * version code and every directory that paths are resolved against come from the BaseSectionEntity
 * given to the constructor.
 */
package com.xh.player.model;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.xh.player.action.base.BaseAction;
import com.xh.player.action.pdf.PDFAreaAction;
import com.xh.player.action.pdf.PDFClearCanvasAction;
import com.xh.player.action.pdf.PDFGeometricViewAction;
import com.xh.player.action.pdf.PDFPenAction;
import com.xh.player.action.pdf.PDFRecoveryAction;
import com.xh.player.action.pdf.PDFRevokeAction;
import com.xh.player.action.pdf.PDFScrollAction;
import com.xh.player.action.pdf.PDFStrokesAction;
import com.xh.player.action.pdf.PDFZoomAction;
import com.xh.player.action.pdf.PdfPicDelAction;
import com.xh.player.action.pdf.PdfPicInsertAction;
import com.xh.player.action.ppt.PowerPointAreaAction;
import com.xh.player.action.ppt.PowerPointClearCanvasAction;
import com.xh.player.action.ppt.PowerPointEffectAction;
import com.xh.player.action.ppt.PowerPointFullScreenAction;
import com.xh.player.action.ppt.PowerPointPenAction;
import com.xh.player.action.ppt.PowerPointRecoveryAction;
import com.xh.player.action.ppt.PowerPointRevokeAction;
import com.xh.player.action.ppt.VideoDeleteAction;
import com.xh.player.action.ppt.VideoInsertAction;
import com.xh.player.action.ppt.VideoPauseAction;
import com.xh.player.action.ppt.VideoStartAction;
import com.zalnerex.cwpplayer.utils.ColorUtil;
import com.zalnerex.cwpplayer.utils.GeometryViewStroke;
import com.xh.player.util.FieldTokenizer;
import com.xh.player.util.StringUtils;

import java.io.File;
import java.util.HashMap;

public class ActionReader {
    /**
     * Supplies the course version code that chooses the pen-size rule, and the directories that
     * picture, video and thumbnail paths are resolved against.
     */
    private BaseSectionEntity sectionEntity;
    /**
     * Cache for parseFloat, keyed by the exact token text, so "1" and "1.0" are separate entries
     * with equal values. Nothing in this class removes entries, so the map grows with each
     * distinct token for the reader's lifetime.
     */
    private HashMap<String, Float> floatMap = new HashMap<>();

    /**
     * The entity is only stored here; its getters are called later, while records are parsed.
     */
    public ActionReader(BaseSectionEntity sectionEntity) {
        this.sectionEntity = sectionEntity;
    }

    /**
     * Chooses the parser overload by mouseAction and returns its result. Values not listed in the
     * switch leave action null, and callers get null for them. The action name stored on the
     * result is decoded again from the record's own first field, not taken from mouseAction, so
     * the two should agree. A NumberFormatException from a malformed numeric field propagates out
     * of this method, and no partly filled action is returned in that case.
     */
    @SuppressWarnings("incomplete-switch")
    public BaseAction switchReadAction(String actionStr, MouseAction mouseAction) {
        BaseAction action = null;
        switch (mouseAction) {
            // Pointer events, scrolling, picture and video insertion and geometric shapes on the
            // PowerPoint side all share the pen layout, so one reader serves every one of them.
            case LBUTTONDOWN:
            case MOUSEMOVE:
            case LBUTTONUP:
            case WM_VSCROLL://滑动页面
            case WM_INSERT_STANDARDPICTURES://插入图片
            case WM_INSERT_STANDARDPICTURES_STATIC://插入图片(静态)
            case WM_DELETE_PICTURES://删除图片
            case WM_INSERT_STANDARDVIDEO:					//insert components ppt video
            case WM_GEOMETRIC_VIEW:
                action = readAction(new PowerPointPenAction(), actionStr);
                break;
            case WM_PPT_ANIMATION:		//动画效果  // ppt control
                action = readAction(new PowerPointEffectAction(), actionStr);
                break;
            case WM_PPT_FULLSCREEN:	//全屏播放
                action = readAction(new PowerPointFullScreenAction(), actionStr);
                break;
            case CLEAR_CANVAS://清除画布
                action = readAction(new PowerPointClearCanvasAction(), actionStr);
                break;
            // All three area operations share one layout; the overload tells them apart again by
            // the first field and stores a numeric action type.
            case AREA_CLEAR://清除某区域 // ppt area
            case AREA_MOVE://移动某区域
            case AREA_COPY://复制某区域
                action = readAction(new PowerPointAreaAction(), actionStr);
                break;
            case HANDWRITING_REVOKE://撤消笔迹
                action = readAction(new PowerPointRevokeAction(), actionStr);
                break;
            case HANDWRITING_RECOVERY://恢复笔迹
                action = readAction(new PowerPointRecoveryAction(), actionStr);
                break;
            // The three PDF pen phases share the eight-position PDF pen layout.
            case PDF_PEN_DOWN://pdf 画笔开始
            case PDF_PEN_MOVE://pdf 画笔移动
            case PDF_PEN_UP://pdf 画笔结束
                action = readAction(new PDFPenAction(), actionStr);
                break;
            case PDF_GEOMETRIC_VIEW://添加几何图形
                action = readAction(new PDFGeometricViewAction(), actionStr);
                break;
            case PDF_SCROLL://PDF滚动
                action = readAction(new PDFScrollAction(), actionStr);
                break;
            case PDF_ZOOM://pdf缩放
                action = readAction(new PDFZoomAction(), actionStr);
                break;
            case PDF_STROKES_ACTION://更改笔迹记录
                action = readAction(new PDFStrokesAction(), actionStr);
                break;
            case PDF_CLEAR_CANVAS://清屏
                action = readAction(new PDFClearCanvasAction(), actionStr);
                break;
            case PDF_AREA_CLEAR://清除某区域 // pdf area
            case PDF_AREA_COPY://复制某区域
            case PDF_AREA_MOVE://移动某区域
                action = readAction(new PDFAreaAction(), actionStr);
                break;
            case PDF_REVOKE://撤消笔迹
                action = readAction(new PDFRevokeAction(), actionStr);
                break;
            case PDF_RECOVERY://恢复笔迹
                action = readAction(new PDFRecoveryAction(), actionStr);
                break;
            case PDF_PIC_INSERT://插入图片
                action = readAction(new PdfPicInsertAction(), actionStr);
                break;
            case PDF_PIC_DEL://删除图片
                action = readAction(new PdfPicDelAction(), actionStr);
                break;
            case VIDEO_INSERT:
                action = readAction(new VideoInsertAction(), actionStr);
                break;
            case VIDEO_START:
                action = readAction(new VideoStartAction(), actionStr);
                break;
            case VIDEO_PAUSE:
                action = readAction(new VideoPauseAction(), actionStr);
                break;
            case VIDEO_DELETE:
                action = readAction(new VideoDeleteAction(), actionStr);
                break;
        }
        // Still null here when mouseAction matched no case.
        return action;
    }

    /**
     * Wide PowerPoint pen layout of 27 positions. Positions 3, 7, 10, 12, 17, 18 and 22 are read
     * and discarded by the default branch. An empty field (",,") keeps its position, so the
     * fields after it stay in place. Fields are applied in order, so a later position can
     * overwrite what an earlier one set.
     */
    private BaseAction readAction(PowerPointPenAction forceAction, String actionStr) {
        // Each overload gets its own tokenizer over the whole record, so nothing carries over
        // between records except floatMap.
        FieldTokenizer st = new FieldTokenizer(actionStr);
        int index = 0;
        // Every pass consumes exactly one token and then advances index, so index always equals
        // the position of the token just read. A case that read none, or two, would shift every
        // later field onto the wrong setter.
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    // Position 0 holds the action name, decoded with MouseAction.toEnum.
                    forceAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    forceAction.setAxisX(parseFloat(st.nextToken()));
                    break;
                case 2:
                    forceAction.setAxisY(parseFloat(st.nextToken()));
                    break;
                case 4:
                    // This is the first time stamp. Position 13 is read the same way later, so a
                    // record with 14 or more fields ends up with the position 13 value.
                    forceAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 5:
                    // Scroll offsets are parsed as floats and truncated toward zero by the int
                    // cast, so "12.9" becomes 12 and "-3.7" becomes -3.
                    forceAction.setScrollX((int) parseFloat(st.nextToken()));
                    break;
                case 6:
                    forceAction.setScrollY((int) parseFloat(st.nextToken()));
                    break;
                case 8:
                    forceAction.setStatus((int) parseFloat(st.nextToken()));
                    break;
                case 9:
                    String size = st.nextToken();
                    // The size token is always consumed, but it is only honoured when the course
                    // version code is at least 122. For a lower code a size of "5" still yields
                    // 2f, and the token is never parsed, so a non-numeric value there does not
                    // throw.
                    forceAction.setPenSize(sectionEntity.getCourseVersionCode() >= 122 ? parseFloat(size) : 2f);
                    break;
                case 11:
                    forceAction.setPenColor(ColorUtil.toColor(st.nextToken()));
                    break;
                case 13:
                    forceAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 14:
                    // Only the exact text "1" turns the picture flag on; "0", "true" or an empty
                    // field all turn it off. This position comes before 15 to 21, so the flag
                    // decides how those are read.
                    if ("1".equals(st.nextToken())) {
                        forceAction.setHasPic(true);
                    } else {
                        forceAction.setHasPic(false);
                    }
                    break;
                case 15:
                    // With no picture the token is consumed but ignored, which keeps the later
                    // positions aligned. The same pattern repeats for top, width and height, so a
                    // non-numeric placeholder in these fields does not throw for records without a
                    // picture.
                    if (forceAction.isHasPic()) {
                        forceAction.setPicLeft(parseFloat(st.nextToken()));
                    } else {
                        st.nextToken();
                    }
                    break;
                case 16:
                    if (forceAction.isHasPic()) {
                        forceAction.setPicTop(parseFloat(st.nextToken()));
                    } else {
                        st.nextToken();
                    }
                    break;
                case 19:
                    if (forceAction.isHasPic()) {
                        forceAction.setPicWidth(parseFloat(st.nextToken()));
                    } else {
                        st.nextToken();
                    }
                    break;
                case 20:
                    if (forceAction.isHasPic()) {
                        forceAction.setPicHeight(parseFloat(st.nextToken()));
                    } else {
                        st.nextToken();
                    }
                    break;
                case 21:
                    // The token is read before the branch so it is consumed in both cases. With a
                    // picture it is resolved against the section directory; otherwise a non-null
                    // token is kept as the video path.
                    String picPath = st.nextToken();
                    if (forceAction.isHasPic()) {
                        forceAction.setPicPath(sectionEntity.getDirectory(), picPath);
                    } else {
                        if (picPath != null) {
                            forceAction.setVideoPath(picPath);
                        }
                    }
                    break;
                case 23:
                    forceAction.setVideoTitle(st.nextToken());
                    break;
                case 24:
                    String pressure = st.nextToken();
                    // An empty pressure leaves the action's current pressure. The break leaves
                    // only the switch, so index still advances below.
                    if (TextUtils.isEmpty(pressure)) {
                        break;
                    }
                    forceAction.setPressure(parseFloat(pressure));
                    break;
                case 25:
                    String pptIndex = st.nextToken();
                    if (pptIndex != null) {
                        // The same empty-skip rule applies to the PowerPoint page index; any
                        // non-empty value must be an integer, or Integer.parseInt throws
                        // NumberFormatException.
                        if (TextUtils.isEmpty(pptIndex)) {
                            break;
                        }
                        forceAction.setPptIndex(Integer.parseInt(pptIndex));
                    }
                    break;
                case 26:
                    String geoStroke = st.nextToken();
                    forceAction.setGeometricPoints(geoStroke);
                    // The shape's stroke text is stored, then GeometryViewStroke extracts numbers
                    // from it. The third and fourth values replace the point read at positions 1
                    // and 2, so the returned array must hold at least four values.
                    float[] rect = GeometryViewStroke.getGeometryViewCoordinate(geoStroke);
                    forceAction.setAxisX(rect[2]);
                    forceAction.setAxisY(rect[3]);
                    break;
                default:
                    // Positions without a case are consumed and dropped so the next token lines up
                    // with its index.
                    st.nextToken();
                    break;
            }

            // Advances after every field, including one whose case ended early through a break
            // inside an if.
            index++;
        }
        return forceAction;
    }


    /**
     * Reads the eight-position PDF pen layout: action, x, y, status, time, size, color and
     * pressure; any extra fields are consumed and dropped. Unlike the PowerPoint pen layout,
     * status sits at position 3, right after the point, and the size is always parsed whatever the
     * course version.
     */
    private BaseAction readAction(PDFPenAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setAxisX(parseFloat(st.nextToken()));
                    break;
                case 2:
                    kAction.setAxisY(parseFloat(st.nextToken()));
                    break;
                case 3:
                    // Status is parsed as a float and truncated, so "1.0" gives 1.
                    kAction.setStatus((int) parseFloat(st.nextToken()));
                    break;
                case 4:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 5:
                    kAction.setPenSize(parseFloat(st.nextToken()));
                    break;
                case 6:
                    kAction.setPenColor(ColorUtil.toColor(st.nextToken()));
                    break;
                case 7:
                    String pressure = st.nextToken();
                    // An empty pressure keeps the action's current value; a record with seven
                    // fields or fewer never reaches this case.
                    if (TextUtils.isEmpty(pressure)) {
                        break;
                    }
                    kAction.setPressure(parseFloat(pressure));
                    break;
                default:
                    st.nextToken();
                    break;
            }

            index++;
        }
        return kAction;
    }

    /**
     * Reads the PDF shape layout. Position 3 is dropped, and status comes last at position 8,
     * after the shape stroke.
     */
    private BaseAction readAction(PDFGeometricViewAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setAxisX(parseFloat(st.nextToken()));
                    break;
                case 2:
                    kAction.setAxisY(parseFloat(st.nextToken()));
                    break;
                case 4:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 5:
                    kAction.setPenSize(parseFloat(st.nextToken()));
                    break;
                case 6:
                    kAction.setPenColor(ColorUtil.toColor(st.nextToken()));
                    break;
                case 7:
                    String geoStroke = st.nextToken();
                    kAction.setGeoStroke(geoStroke);
                    // This case runs after positions 1 and 2, so the stroke's third and fourth
                    // extracted values overwrite the raw point; a record without position 7 keeps
                    // the raw point.
                    float[] rect = GeometryViewStroke.getGeometryViewCoordinate(geoStroke);
                    kAction.setAxisX(rect[2]);
                    kAction.setAxisY(rect[3]);
                    break;
                case 8:
                    kAction.setStatus((int) parseFloat(st.nextToken()));
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads action, time and an optional PowerPoint page index; fields past position 2 are
     * dropped.
     */
    private BaseAction readAction(PowerPointClearCanvasAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String pptIndex = st.nextToken();
                    if (pptIndex != null) {
                        // An empty index leaves the page index unset instead of failing; any other
                        // text must be an integer.
                        if (TextUtils.isEmpty(pptIndex)) {
                            break;
                        }
                        kAction.setPptIndex(Integer.parseInt(pptIndex));
                    }
                    break;

                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Only action and time are read; any further fields are consumed and dropped.
     */
    private BaseAction readAction(PDFClearCanvasAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads the PowerPoint area layout: action, time, the four sides of a rectangle, an x and y
     * offset, a scroll position and an optional page index.
     */
    private BaseAction readAction(PowerPointAreaAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        // The RectF is created and handed to the action before the loop, and positions 2 to 5 then
        // write its sides directly; no setter is called for it again. In a record that stops after
        // position 3, right and bottom keep RectF's default of 0.
        RectF rectF = new RectF();
        kAction.setRectF(rectF);
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    // Maps the decoded action name to a numeric type: AREA_CLEAR gives 2,
                    // AREA_COPY 3 and AREA_MOVE 4. Any other name leaves the type untouched.
                    switch (kAction.getAction()) {
                        case AREA_CLEAR:
                            kAction.setActionType(2);
                            break;
                        case AREA_MOVE:
                            kAction.setActionType(4);
                            break;
                        case AREA_COPY:
                            kAction.setActionType(3);
                            break;
                    }
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    rectF.left = parseFloat(st.nextToken());
                    break;
                case 3:
                    rectF.top = parseFloat(st.nextToken());
                    break;
                case 4:
                    rectF.right = parseFloat(st.nextToken());
                    break;
                case 5:
                    rectF.bottom = parseFloat(st.nextToken());
                    break;
                case 6:
                    // The offsets stay floats as parsed, while the scroll values below are
                    // truncated to int as in the pen layout.
                    kAction.setOffsetX(parseFloat(st.nextToken()));
                    break;
                case 7:
                    kAction.setOffsetY(parseFloat(st.nextToken()));
                    break;
                case 8:
                    kAction.setScrollX((int) parseFloat(st.nextToken()));
                    break;
                case 9:
                    kAction.setScrollY((int) parseFloat(st.nextToken()));
                    break;
                case 10:
                    String pptIndex = st.nextToken();
                    if (pptIndex != null) {
                        if (TextUtils.isEmpty(pptIndex)) {
                            break;
                        }
                        kAction.setPptIndex(Integer.parseInt(pptIndex));
                    }
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Revoke shares the clear-canvas layout: action, time and an optional page index that is
     * skipped when empty.
     */
    private BaseAction readAction(PowerPointRevokeAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String pptIndex = st.nextToken();
                    if (pptIndex != null) {
                        if (TextUtils.isEmpty(pptIndex)) {
                            break;
                        }
                        kAction.setPptIndex(Integer.parseInt(pptIndex));
                    }
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Mirrors the revoke reader field for field; only the action class differs.
     */
    private BaseAction readAction(PowerPointRecoveryAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String pptIndex = st.nextToken();
                    if (pptIndex != null) {
                        if (TextUtils.isEmpty(pptIndex)) {
                            break;
                        }
                        kAction.setPptIndex(Integer.parseInt(pptIndex));
                    }
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads a PowerPoint effect: action, time, page index, step, trigger and a back flag.
     * Positions 2 to 4 go straight to Integer.parseInt with no empty check, so an empty or
     * non-integer field there throws NumberFormatException instead of being skipped.
     */
    private BaseAction readAction(PowerPointEffectAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;

                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    kAction.setPptIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    kAction.setStep(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    kAction.setTrigger(Integer.parseInt(st.nextToken()));
                    break;
                case 5:
                    // Only "1" sets the back flag; any other text, including "true", clears it.
                    kAction.setBack("1".equals(st.nextToken()));
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads action, time, page index and a full-screen flag that is true only for the text "1".
     * The page index here has no empty check.
     */
    private BaseAction readAction(PowerPointFullScreenAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;

                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;

                case 2:
                    kAction.setPptIndex(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    kAction.setFullScreen("1".equals(st.nextToken()));
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads a PDF scroll: action, time, page number and three offsets. These floats use
     * Float.parseFloat directly, so they bypass floatMap and are parsed on every call.
     */
    private BaseAction readAction(PDFScrollAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    kAction.setPage(Integer.parseInt(st.nextToken()));
                    break;
                case 3:
                    kAction.setPositionOffset(Float.parseFloat(st.nextToken()));
                    break;
                case 4:
                    kAction.setCurrentOffsetX(Float.parseFloat(st.nextToken()));
                    break;
                case 5:
                    kAction.setCurrentOffsetY(Float.parseFloat(st.nextToken()));
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads a PDF zoom: action, time, zoom factor and a point. Like the scroll reader, it calls
     * Float.parseFloat directly and skips the cache.
     */
    private BaseAction readAction(PDFZoomAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    kAction.setZoom(Float.parseFloat(st.nextToken()));
                    break;
                case 3:
                    kAction.setPointX(Float.parseFloat(st.nextToken()));
                    break;
                case 4:
                    kAction.setPointY(Float.parseFloat(st.nextToken()));
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Only positions 0 and 2 are kept. Position 1 is consumed and dropped, so no time is set on
     * this action here.
     */
    private BaseAction readAction(PDFStrokesAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 2:
                    kAction.setNoteDir(st.nextToken());
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Follows the PowerPoint area layout up to position 7, with the PDF names mapped to the same
     * numbers (clear 2, copy 3, move 4). There is no scroll or page index, so positions 8 and
     * beyond are dropped.
     */
    private BaseAction readAction(PDFAreaAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        RectF rectF = new RectF();
        kAction.setRectF(rectF);
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    switch (kAction.getAction()) {
                        case PDF_AREA_CLEAR:
                            kAction.setActionType(2);
                            break;
                        case PDF_AREA_COPY:
                            kAction.setActionType(3);
                            break;
                        case PDF_AREA_MOVE:
                            kAction.setActionType(4);
                            break;
                    }
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    rectF.left = parseFloat(st.nextToken());
                    break;
                case 3:
                    rectF.top = parseFloat(st.nextToken());
                    break;
                case 4:
                    rectF.right = parseFloat(st.nextToken());
                    break;
                case 5:
                    rectF.bottom = parseFloat(st.nextToken());
                    break;
                case 6:
                    kAction.setOffsetX(parseFloat(st.nextToken()));
                    break;
                case 7:
                    kAction.setOffsetY(parseFloat(st.nextToken()));
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Action and time only, as in the PDF clear-canvas reader.
     */
    private BaseAction readAction(PDFRevokeAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Mirrors the PDF revoke reader; only the action class differs.
     */
    private BaseAction readAction(PDFRecoveryAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads a picture placement: action, time, left, top, width, height and a file name.
     */
    private BaseAction readAction(PdfPicInsertAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    kAction.setPicLeft(parseFloat(st.nextToken()));
                    break;
                case 3:
                    kAction.setPicTop(parseFloat(st.nextToken()));
                    break;
                case 4:
                    kAction.setPicWidth(parseFloat(st.nextToken()));
                    break;
                case 5:
                    kAction.setPicHeight(parseFloat(st.nextToken()));
                    break;
                case 6:
                    String path = st.nextToken();
                    // The file name is joined under the section's StandardPicture folder: a
                    // directory of "/data/c1" and a token "p.png" give
                    // "/data/c1/StandardPicture/p.png" where File.separator is "/". The token is
                    // appended as it is, so an empty token yields a path that ends in the
                    // separator.
                    kAction.setPicPath(sectionEntity.getDirectoryAbsolutePath() + File.separator + "StandardPicture" + File.separator + path);
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    private BaseAction readAction(PdfPicDelAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    String path = st.nextToken();
                    // The path is built exactly as on insertion, so a deletion names a file by the
                    // same full path that insertion produced for that token.
                    kAction.setPicPath(sectionEntity.getDirectoryAbsolutePath() + File.separator + "StandardPicture" + File.separator + path);
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads a video placement: action, time, the video address kept as given, integer x, y, width
     * and height, and an optional thumbnail file.
     */
    private BaseAction readAction(VideoInsertAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    kAction.setVideoUrl(st.nextToken());
                    break;
                case 3:
                    // The geometry here is parsed with Integer.parseInt, so a token such as "10.5"
                    // throws NumberFormatException, unlike the float fields of the other layouts.
                    kAction.setX(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    kAction.setY(Integer.parseInt(st.nextToken()));
                    break;
                case 5:
                    kAction.setWidth(Integer.parseInt(st.nextToken()));
                    break;
                case 6:
                    kAction.setHeight(Integer.parseInt(st.nextToken()));
                    break;
                case 7:
                    String path = st.nextToken();
                    // The thumbnail is skipped for an empty token and for the literal text "null";
                    // otherwise it is resolved under StandardPicture in the same way as pictures.
                    if (!StringUtils.isEmpty(path) && !path.equals("null")) {
                        kAction.setThumbnailPath(sectionEntity.getDirectoryAbsolutePath() + File.separator + "StandardPicture" + File.separator + path);
                    }
                    break;
                default:
                    st.nextToken();
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads action, time, the video address and an integer playback progress.
     */
    private BaseAction readAction(VideoStartAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;

                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    kAction.setVideoUrl(st.nextToken());
                    break;
                case 3:
                    kAction.setProgress(Integer.parseInt(st.nextToken()));
                    break;
                default:
                    st.nextToken();

            }
            index++;
        }
        return kAction;
    }

    /**
     * Same fields as the start reader, plus an optional thumbnail at position 4, filtered and
     * resolved as in the insert reader.
     */
    private BaseAction readAction(VideoPauseAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    kAction.setVideoUrl(st.nextToken());
                    break;
                case 3:
                    kAction.setProgress(Integer.parseInt(st.nextToken()));
                    break;
                case 4:
                    String path = st.nextToken();
                    if (!StringUtils.isEmpty(path) && !path.equals("null")) {
                        kAction.setThumbnailPath(sectionEntity.getDirectoryAbsolutePath() + File.separator + "StandardPicture" + File.separator + path);
                    }
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Reads action, time and the video address only; later fields are dropped.
     */
    private BaseAction readAction(VideoDeleteAction kAction, String dataStr) {
        FieldTokenizer st = new FieldTokenizer(dataStr);
        int index = 0;
        while (st.hasMoreElements()) {
            switch (index) {
                case 0:
                    kAction.setAction(MouseAction.toEnum(st.nextToken()));
                    break;
                case 1:
                    kAction.setTime(Long.parseLong(st.nextToken()));
                    break;
                case 2:
                    kAction.setVideoUrl(st.nextToken());
                    break;
                default:
                    st.nextToken();
                    break;
            }
            index++;
        }
        return kAction;
    }

    /**
     * Returns the float for a token and parses it only the first time that exact text is seen by
     * this reader; for example, "3.5" is parsed once and later calls get the stored 3.5f. A failed
     * parse throws before the put, so bad tokens are never cached. A null token throws
     * NullPointerException from Float.parseFloat, because the map lookup returns null for it.
     */
    @NonNull
    private float parseFloat(String data) {
        Float value = floatMap.get(data);
        if (value != null) {
            return value;
        }
        value = Float.parseFloat(data);
        floatMap.put(data, value);
        return value;
    }
}
