/*
 * Reads courses from files written into a temporary folder and checks what CwpEntity and
 * ActionReader make of them. The checks cover course type, hand-writing type, canvas size,
 * sections, audio paths, pictures and each action field the tests name. loadCourse writes a
 * course's three kinds of file, then builds a CwpEntity over root and calls initCourse to read
 * them. at checks one action's exact class and time. Two tests cover the NewLayer line format for
 * a PowerPoint course and the JSON format for a PDF course; the rest cover a serialize round trip,
 * audio file choice and empty fields.
 */
package com.xh.player.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CwpEntityTest {
    /**
     * Appears only as a text field inside action lines and in expected values.
     */
    private static final String URL = "http://127.0.0.1/v.mp4";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String root;

    @Before
    public void setUp() {
        root = folder.getRoot().getAbsolutePath();
    }

    /** An unpacked course as the program reads it: tmp properties file, .tcwe config, section files. */
    private CwpEntity loadCourse(String config, String actionPath, String... actionLines) throws IOException {
        // The tmp file names the course lesson.cwe, while its config is written to lesson.tcwe
        // beside it.
        write("CourseWare100FenPackage.tmp", "CourseWarecweFileName=lesson.cwe\n");
        write("lesson.tcwe", config);
        // Lines are joined by newlines with one more after the last, so the file ends in a line
        // break.
        write(actionPath, String.join("\n", actionLines) + "\n");
        CwpEntity cwpEntity = new CwpEntity(root, null);
        cwpEntity.initCourse();
        return cwpEntity;
    }

    private void write(String path, String text) throws IOException {
        File file = new File(root, path);
        // Creates any missing parent folders, such as sec1/VideoRecordFile, before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static <T> T at(List<BaseAction> actions, int index, Class<T> type, long time) {
        BaseAction action = actions.get(index);
        // Comparing getClass requires the exact class; a subclass of type would fail here.
        assertEquals(type, action.getClass());
        assertEquals(time, action.getTime());
        return type.cast(action);
    }

    @Test
    public void legacyNewLayerCourseReadsOneSectionWithItsPowerPointActions() throws IOException {
        // The NewLayer line's comma fields carry the section name Intro, the voice name, the
        // action file name, the folder sec1 and the type PPT among others. ScaleInfo gives the
        // canvas size, ObjectName points at a picture description under sec1, and PowerPointInfo
        // gives the display size and index file.
        String config = "NewLayer 1|Intro,a,b,voice_android_make,act.txt,c,d,sec1,e,f,compile_xh_hand_write,PPT,122\n"
                + "ScaleInfo 1024 , 768\n"
                + "ObjectName sec1\\pic.txt\n"
                + "PowerPointInfo {\"DisplayWidth\":\"720\",\"DisplayHeight\":\"540\",\"pptIndexFile\":\"ppt/index.html\"}\n";
        // Graphic is written with a backslash yet expected as sec1/bg.png, and the expected width
        // 100 is X2 minus X1, 110 - 10.
        write("sec1/pic.txt", "X1=10\nY1=20\nX2=110\nY2=220\nGraphic=[sec1\\bg.png]\n");
        // Fifteen lines give thirteen actions: the empty line and the closing RecordPushedStart
        // line yield none.
        CwpEntity cwp = loadCourse(config, "sec1/VideoRecordFile/act.txt",
                "WM_LBUTTONDOWN,100,200,0,1500,5,6,0,2,3,0,clRed,0,1600,0,0,0,0,0,0,0,none,0,t,0.5,2",
                "WM_GEOMETRIC_VIEW,1,1,0,1700,0,0,0,12,3,0,clBlue,0,1700,0,0,0,0,0,0,0,none,0,t,0.5,2,12#10_20_30_40",
                "WM_INSERT_STANDARDPICTURES,0,0,0,1800,0,0,0,2,3,0,clBlue,0,1800,1,10,20,0,0,110,220,pic.png",
                "",
                "AREA_MOVE,2000,1,2,3,4,5,6,7,8,2",
                "WM_PPT_ANIMATION,2100,2,3,1,1",
                "WM_PPT_FULLSCREEN,2200,2,1",
                "CLEAR_CANVAS,2300,2",
                "HANDWRITING_REVOKE,2400,2",
                "HANDWRITING_RECOVERY,2450,2",
                "VIDEO_INSERT,2500," + URL + ",1,2,3,4,null",
                "VIDEO_START,2600," + URL + ",700",
                "VIDEO_PAUSE,2700," + URL + ",900,cover.png",
                "VIDEO_DELETE,2800," + URL,
                "RecordPushedStart,2900");

        assertEquals("PPT", cwp.getCourseWareType());
        assertEquals(2, cwp.getHandWritingType());
        assertEquals(1024, cwp.getCourseCanvasWidth());
        assertEquals(768, cwp.getCourseCanvasHeight());
        assertEquals(1, cwp.getEntities().size());
        NewSectionEntity section = (NewSectionEntity) cwp.getSection(0);
        assertEquals("Intro", section.getName());
        // No amr file is written in this test, yet the expected path ends in .amr under VoiceFile;
        // compare the audio test below, where a voice name with no amr file falls back to .wma.
        assertEquals(root + "/sec1/VoiceFile/voice_android_make.amr", section.getAudioFileFullPath());
        assertEquals(540, section.getPowerPointEntity().getCourseCanvasHeight());
        assertEquals("ppt/index.html", section.getPowerPointEntity().getPptIndexFile());
        assertEquals("sec1/bg.png", section.getPictures().get(0).getGraphic());
        assertEquals(100f, section.getPictures().get(0).getWidth(), 0f);

        List<BaseAction> actions = section.getActions();
        assertEquals(13, actions.size());
        // The pen action's time is 1600, the fourteenth field, not the 1500 that appears earlier
        // in the line; pressure 0.5 and pptIndex 2 are the last two fields.
        PowerPointPenAction pen = at(actions, 0, PowerPointPenAction.class, 1600);
        assertEquals(MouseAction.LBUTTONDOWN, pen.getAction());
        assertEquals(100f, pen.getAxisX(), 0f);
        assertEquals(200f, pen.getAxisY(), 0f);
        assertEquals(6, pen.getScrollY());
        assertEquals(2, pen.getStatus());
        assertEquals(3f, pen.getPenSize(), 0f);
        assertEquals(ColorUtil.RED, pen.getPenColor());
        assertEquals(0.5f, pen.getPressure(), 0f);
        assertEquals(2, pen.getPptIndex());
        assertFalse(pen.isHasPic());
        PowerPointPenAction geometry = at(actions, 1, PowerPointPenAction.class, 1700);
        // The axis is 30, 40: the last point pair in the geometric points field, not the 1, 1 that
        // follow the action name.
        assertEquals("12#10_20_30_40", geometry.getGeometricPoints());
        assertEquals(30f, geometry.getAxisX(), 0f);
        assertEquals(40f, geometry.getAxisY(), 0f);
        PowerPointPenAction picture = at(actions, 2, PowerPointPenAction.class, 1800);
        // The picture path stays relative to the course folder and gains a StandardPicture folder;
        // its width and height are the 110 and 220 fields as written.
        assertEquals("sec1/StandardPicture/pic.png", picture.getPicPath());
        assertEquals(110f, picture.getPicWidth(), 0f);
        assertEquals(220f, picture.getPicHeight(), 0f);
        PowerPointAreaAction area = at(actions, 3, PowerPointAreaAction.class, 2000);
        // AREA_MOVE is expected as action type 4, while the PDF test expects PDF_AREA_COPY as 3.
        assertEquals(4, area.getActionType());
        assertEquals(new RectF(1, 2, 3, 4), area.getRectF());
        assertEquals(6f, area.getOffsetY(), 0f);
        assertEquals(8, area.getScrollY());
        assertEquals(2, area.getPptIndex());
        PowerPointEffectAction effect = at(actions, 4, PowerPointEffectAction.class, 2100);
        assertEquals(3, effect.getStep());
        assertTrue(effect.isBack());
        PowerPointFullScreenAction fullScreen = at(actions, 5, PowerPointFullScreenAction.class, 2200);
        assertEquals(2, fullScreen.getPptIndex());
        assertTrue(fullScreen.isFullScreen());
        assertEquals(2, at(actions, 6, PowerPointClearCanvasAction.class, 2300).getPptIndex());
        assertEquals(2, at(actions, 7, PowerPointRevokeAction.class, 2400).getPptIndex());
        assertEquals(2, at(actions, 8, PowerPointRecoveryAction.class, 2450).getPptIndex());
        VideoInsertAction insert = at(actions, 9, VideoInsertAction.class, 2500);
        assertEquals(URL, insert.getVideoUrl());
        assertEquals(4, insert.getHeight());
        // The literal text null in the last field becomes a null thumbnail path.
        assertNull(insert.getThumbnailPath());
        assertEquals(700, at(actions, 10, VideoStartAction.class, 2600).getProgress());
        VideoPauseAction pause = at(actions, 11, VideoPauseAction.class, 2700);
        // Unlike the PowerPoint picture path above, the pause thumbnail is expected as an absolute
        // path under root.
        assertEquals(root + "/sec1/StandardPicture/cover.png", pause.getThumbnailPath());
        assertEquals(URL, at(actions, 12, VideoDeleteAction.class, 2800).getVideoUrl());
    }

    @Test
    public void jsonCourseOfTypePdfReadsAPdfSectionWithItsPdfActions() throws IOException {
        // This config is a JSON line followed by one JSON object; courseType PDF yields
        // hand-writing type 3, against 2 for the PPT course above.
        String config = "JSON\n{\"courseType\":\"PDF\",\"name\":\"Book\",\"courseCanvasWidth\":800,\"courseCanvasHeight\":600,"
                + "\"directory\":\"pdfsec\",\"audioFile\":\"a.mp3\",\"actionFile\":\"act.txt\",\"courseVersionCode\":130,"
                + "\"totalTime\":9000,\"pdfPath\":\"book.pdf\"}\n";
        // Here the action file sits directly in the directory folder, not in a VideoRecordFile
        // subfolder as for the NewLayer course.
        CwpEntity cwp = loadCourse(config, "pdfsec/act.txt",
                "PDF_PEN_DOWN,10,20,2,100,4,clRed,0.7",
                "PDF_GEOMETRIC_VIEW,1,2,0,200,3,clBlack,11#5_6_7_8,11",
                "PDF_SCROLL,300,2,0.25,0.5,0.75",
                "PDF_ZOOM,400,1.5,0.2,0.3",
                "PDF_PIC_INSERT,500,10,20,110,220,p.png",
                "PDF_PIC_DEL,600,p.png",
                "PDF_AREA_COPY,700,1,2,3,4,5,6",
                "PDF_STROKES_ACTION,800,notes/1",
                "PDF_CLEAR_CANVAS,900",
                "PDF_REVOKE,950",
                "PDF_RECOVERY,960");

        assertEquals("PDF", cwp.getCourseWareType());
        assertEquals(3, cwp.getHandWritingType());
        assertEquals(600, cwp.getCourseCanvasHeight());
        PdfSectionEntity section = (PdfSectionEntity) cwp.getSection(0);
        assertEquals("book.pdf", section.getPdfPath());
        // audioFile is joined to the directory as given, with no VoiceFile folder and no choice of
        // extension.
        assertEquals(root + "/pdfsec/a.mp3", section.getAudioFileFullPath());
        assertEquals(9000, section.getTotalTime());

        List<BaseAction> actions = section.getActions();
        assertEquals(11, actions.size());
        // The PDF pen line is short: time 100 is its fifth field, followed by size 4, the colour
        // and pressure 0.7.
        PDFPenAction pen = at(actions, 0, PDFPenAction.class, 100);
        assertEquals(MouseAction.PDF_PEN_DOWN, pen.getAction());
        assertEquals(20f, pen.getAxisY(), 0f);
        assertEquals(2, pen.getStatus());
        assertEquals(4f, pen.getPenSize(), 0f);
        assertEquals(ColorUtil.RED, pen.getPenColor());
        assertEquals(0.7f, pen.getPressure(), 0f);
        PDFGeometricViewAction geometry = at(actions, 1, PDFGeometricViewAction.class, 200);
        assertEquals("11#5_6_7_8", geometry.getGeoStroke());
        // As with the PowerPoint geometry, the axis is the last pair of the points field, 7 and 8,
        // and the status is the trailing 11.
        assertEquals(7f, geometry.getAxisX(), 0f);
        assertEquals(8f, geometry.getAxisY(), 0f);
        assertEquals(11, geometry.getStatus());
        assertEquals(ColorUtil.BLACK, geometry.getPenColor());
        PDFScrollAction scroll = at(actions, 2, PDFScrollAction.class, 300);
        assertEquals(2, scroll.getPage());
        assertEquals(0.75f, scroll.getCurrentOffsetY(), 0f);
        PDFZoomAction zoom = at(actions, 3, PDFZoomAction.class, 400);
        assertEquals(1.5f, zoom.getZoom(), 0f);
        assertEquals(0.3f, zoom.getPointY(), 0f);
        PdfPicInsertAction picture = at(actions, 4, PdfPicInsertAction.class, 500);
        // Unlike the PowerPoint picture, the PDF picture path is absolute under root; the delete
        // action, whose line names only p.png, is expected to resolve to the same path.
        assertEquals(root + "/pdfsec/StandardPicture/p.png", picture.getPicPath());
        assertEquals(220f, picture.getPicHeight(), 0f);
        assertEquals(picture.getPicPath(), at(actions, 5, PdfPicDelAction.class, 600).getPicPath());
        PDFAreaAction area = at(actions, 6, PDFAreaAction.class, 700);
        assertEquals(3, area.getActionType());
        assertEquals(new RectF(1, 2, 3, 4), area.getRectF());
        assertEquals(6f, area.getOffsetY(), 0f);
        // This action is expected with time 0 even though its line carries 800.
        assertEquals("notes/1", at(actions, 7, PDFStrokesAction.class, 0).getNoteDir());
        at(actions, 8, PDFClearCanvasAction.class, 900);
        at(actions, 9, PDFRevokeAction.class, 950);
        at(actions, 10, PDFRecoveryAction.class, 960);
    }

    @Test
    public void aSerializedActionReadsBackToTheSameAction() {
        // A fresh NewSectionEntity is enough for ActionReader to parse these lines; no course is
        // loaded.
        ActionReader reader = new ActionReader(new NewSectionEntity());
        PDFScrollAction scroll = (PDFScrollAction) reread(reader, "PDF_SCROLL,300,2,0.25,0.5,0.75");
        assertEquals(300, scroll.getTime());
        assertEquals(2, scroll.getPage());
        assertEquals(0.25f, scroll.getPositionOffset(), 0f);
        assertEquals(0.5f, scroll.getCurrentOffsetX(), 0f);
        assertEquals(0.75f, scroll.getCurrentOffsetY(), 0f);
        // This pause line has no thumbnail field, and the thumbnail stays null after the round
        // trip.
        VideoPauseAction pause = (VideoPauseAction) reread(reader, "VIDEO_PAUSE,2700," + URL + ",900");
        assertEquals(MouseAction.VIDEO_PAUSE, pause.getAction());
        assertEquals(2700, pause.getTime());
        assertEquals(URL, pause.getVideoUrl());
        assertEquals(900, pause.getProgress());
        assertNull(pause.getThumbnailPath());
        VideoInsertAction insert = (VideoInsertAction) reread(reader, "VIDEO_INSERT,2500," + URL + ",1,2,3,4,null");
        assertEquals(URL, insert.getVideoUrl());
        assertEquals(1, insert.getX());
        assertEquals(4, insert.getHeight());
        assertEquals(700, ((VideoStartAction) reread(reader, "VIDEO_START,2600," + URL + ",700")).getProgress());
    }

    @Test
    public void aSectionsAudioIsTheAmrInItsVoiceFolderWhenThereIsOneElseTheWma() throws IOException {
        // Only sec1 gets an amr file, though both sections name their voice file voice.
        write("sec1/VoiceFile/voice.amr", "#!AMR\n");
        // Two NewLayer lines make two sections, and only sec1's action file is written.
        CwpEntity cwp = loadCourse("NewLayer 1|One,a,b,voice,act.txt,c,d,sec1,e,f,g,CWP,122\n"
                + "NewLayer 2|Two,a,b,voice,act.txt,c,d,sec2,e,f,g,CWP,122\n", "sec1/VideoRecordFile/act.txt", "RecordPushedStart,0");
        assertEquals(root + "/sec1/VoiceFile/voice.amr", cwp.getSection(0).getAudioFileFullPath());
        assertEquals(root + "/sec2/VoiceFile/voice.wma", cwp.getSection(1).getAudioFileFullPath());
    }

    @Test
    public void anEmptyFieldKeepsTheFieldsAfterItInPlace() throws IOException {
        CwpEntity cwp = loadCourse("NewLayer 1|One,a,b,voice_android_make,act.txt,c,d,sec1,e,f,g,PPT,122\n",
                "sec1/VideoRecordFile/act.txt", "WM_LBUTTONDOWN,100,200,0,1500,5,6,0,2,3,0,clRed,0,1600,0,0,0,0,0,0,0,none,0,t,,2");
        PowerPointPenAction pen = (PowerPointPenAction) cwp.getSection(0).getActions().get(0);
        assertEquals(2, pen.getPptIndex());
    }

    /** Reads a line, serializes the action and reads the written line again, as the program trims it. */
    private static BaseAction reread(ActionReader reader, String line) {
        // The action name is the text before the first comma, so the line must contain a comma.
        MouseAction type = MouseAction.toEnum(line.substring(0, line.indexOf(',')));
        StringBuilder written = new StringBuilder();
        // The same reader parses both the original and the serialized line, with the same type
        // passed to both reads.
        reader.switchReadAction(line, type).serialize(written);
        return reader.switchReadAction(written.toString().trim(), type);
    }
}
