/*
 * Plays a PPT course and a PDF course from the start screen through AppHost and checks what
 * PlayerActivity shows as the lesson clock runs. play starts the host with the archive's extras
 * and lets the given seconds pass. Whenever the host runs its callback with PlayerActivity on top,
 * a per-test function turns the screen into a state string, and play keeps only the changes. ink
 * reduces a handwriting layer to "ink" or "blank". Each test compares the whole sequence of states
 * with an expected list, so one extra or missing change fails it.
 */
package com.zalnerex.cwpplayer.other.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.pelnotor.xh_handwriting.HandWritingCoreView;
import com.pelnotor.xh_handwriting.ScrollHandWritingView;
import com.zalnerex.cwpplayer.AppHost;
import com.zalnerex.cwpplayer.Courses;
import com.zalnerex.cwpplayer.R;
import com.zalnerex.cwpplayer.RealSleepSystemClock;
import com.zalnerex.cwpplayer.widget.PlayerPDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * PPT and PDF courses played from the start as another app starts them. Each test notes what the
 * player shows every tenth of a second, when it changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land", shadows = RealSleepSystemClock.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerActivityPptPdfTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Plays the archive for the given seconds and returns each new state that show gives. */
    private static List<String> play(String cwp, double seconds, Function<PlayerActivity, String> show)
            throws InterruptedException {
        AppHost host = new AppHost();
        host.start(Courses.extras(cwp));
        List<String> seen = new ArrayList<>();
        // Before PlayerActivity is on top, as on the start screen, the callback records nothing.
        host.pass(seconds, () -> {
            if (host.top() instanceof PlayerActivity) {
                String state = show.apply((PlayerActivity) host.top());
                // A null state records nothing, and a state equal to the last one kept is dropped:
                // blank, blank, ink, ink, blank gives blank, ink, blank.
                if (state != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(state))) {
                    seen.add(state);
                }
            }
        });
        return seen;
    }

    private static String ink(View handWriting) {
        // A ScrollHandWritingView hands out its bitmap; any other view is taken as a ViewGroup
        // whose first child is the HandWritingCoreView holding the bitmap.
        Bitmap bitmap = handWriting instanceof ScrollHandWritingView ? ((ScrollHandWritingView) handWriting).getBitmap()
                : ((HandWritingCoreView) ((ViewGroup) handWriting).getChildAt(0)).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            // One pixel with alpha above 0 makes it ink, whatever its colour; a wholly transparent
            // bitmap is blank.
            if (Color.alpha(pixel) > 0) {
                return "ink";
            }
        }
        return "blank";
    }

    @Test
    public void pptCoursePlaysWhenThePageAnswersAndSendsItsActionsToThePage() throws Exception {
        // The second field of each action is its time in ms on the lesson clock: a stroke at 300,
        // then one action every half second up to 4000.
        List<String> actions = new ArrayList<>(Arrays.asList(Courses.stroke(300, "clRed", 100, 100, 200, 200, 300, 300)));
        actions.addAll(Arrays.asList("HANDWRITING_REVOKE,1000,0", "HANDWRITING_RECOVERY,1500,0",
                "AREA_CLEAR,2000,0,0,948,768,0,0,0,0,0", "HANDWRITING_REVOKE,2500,0", "WM_PPT_ANIMATION,3000,0,1,-1,0",
                "WM_PPT_FULLSCREEN,3500,0,1", "CLEAR_CANVAS,4000,0"));
        actions.addAll(Arrays.asList(Courses.stroke(4500, "clRed", 100, 100, 300, 300)));
        // The fields after the time reach the page as goSyncExec's first three arguments: 0,1,-1
        // at 3000 above and 1,0,-1 here, which moves to page 1.
        actions.addAll(Arrays.asList("WM_PPT_ANIMATION,5500,1,0,-1,0", "WM_PPT_FULLSCREEN,6500,1,0"));
        File root = Courses.blackboard(folder.newFolder("ppt"), true, 8, actions.toArray(new String[0]));
        Courses.write(root, "lesson.tcwe", "ScaleInfo 948 , 768\nNewLayer 1|Lesson,a,b,android_make_1,actions.txt,c,d,sec1,e,f,"
                + "compile_xh_hand_write,PPT,122\nPowerPointInfo {\"DisplayWidth\":\"948\",\"DisplayHeight\":\"768\","
                + "\"pptIndexFile\":\"ppt/index.html\"}\n");
        Courses.write(root, "ppt/index.html", "<html><body>slides</body></html>");
        // the script the page last got among those that play the lesson (setEff(0): play begins)
        String[] script = {null};
        List<String> seen = play(Courses.zip(root), 11, player -> {
            // The player reaches the page by loading javascript: URLs, and the WebView's shadow
            // remembers the last one.
            String url = shadowOf(player.webView).getLastLoadedUrl();
            // Only setEff(0, goSyncExec with numeric arguments and setFullscreen count; any other
            // script leaves script[0] naming the last one that did.
            if (url.matches("javascript:(setEff\\(0|goSyncExec\\(\\d+,\\d|setFullscreen).*")) {
                script[0] = url.substring("javascript:".length());
            }
            View handWriting = player.findViewById(R.id.hand_write_view_zalnerex);
            // Null until play has begun and the handwriting view exists, so the steps before
            // setEff(0) record nothing.
            return script[0] == null || handWriting == null ? null : script[0] + " " + ink(handWriting);
        });
        // stroke, revoke, recovery, area clear, its revoke, animation step, full screen, clear, stroke,
        // page 1 (page 0's strokes are not on it), full screen off
        assertEquals(Arrays.asList("setEff(0) blank", "setEff(0) ink", "setEff(0) blank", "setEff(0) ink",
                "setEff(0) blank", "setEff(0) ink", "goSyncExec(0,1,-1,false) ink", "setFullscreen(true) ink",
                "setFullscreen(true) blank", "setFullscreen(true) ink", "goSyncExec(1,0,-1,false) blank",
                "setFullscreen(false) blank"), seen);
    }

    @Test
    public void pdfCoursePlaysAndItsHandWritingMovesWithThePdf() throws Exception {
        File root = folder.newFolder("pdf");
        Courses.write(root, "CourseWare100FenPackage.tmp", "CourseWarecweFileName=book.cwe\n");
        // A PDF course of 8000 ms on a 948x768 canvas, with its audio, actions and document under
        // sec1 as written below.
        Courses.write(root, "book.tcwe", "JSON\n{\"courseType\":\"PDF\",\"name\":\"Book\",\"courseCanvasWidth\":948,"
                + "\"courseCanvasHeight\":768,\"directory\":\"sec1\",\"audioFile\":\"a.amr\",\"actionFile\":\"a.txt\","
                + "\"courseVersionCode\":130,\"totalTime\":8000,\"pdfPath\":\"book.pdf\"}\n");
        Courses.writeAmr(root, "sec1/a.amr", 8);
        // Three /Type /Page objects (the /Pages object is not one of them) and a single 600x800
        // MediaBox.
        Courses.write(root, "sec1/pdf/book.pdf", "%PDF-1.4\n1 0 obj << /Type /Pages /Count 3 >> endobj\n"
                + "2 0 obj << /Type /Page /MediaBox [0 0 600 800] >> endobj\n3 0 obj << /Type /Page >> endobj\n"
                + "4 0 obj << /Type /Page >> endobj\n%%EOF\n");
        // PDF_PIC_INSERT names p.png, so a real 10x10 PNG is saved in sec1/StandardPicture.
        new File(root, "sec1/StandardPicture").mkdirs();
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(root, "sec1/StandardPicture/p.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // After the stroke comes one event every half second from 1000 to 5000 ms, each giving one
        // entry of the expected list; scroll and zoom change the page and zoom but not the ink.
        Courses.write(root, "sec1/a.txt", "PDF_PEN_DOWN,100,100,2,300,3,clRed,0.5\nPDF_PEN_MOVE,150,150,2,400,3,clRed,0.5\n"
                + "PDF_PEN_UP,200,200,2,500,3,clRed,0.5\nPDF_REVOKE,1000\nPDF_RECOVERY,1500\nPDF_AREA_CLEAR,2000,0,0,948,768,0,0\n"
                + "PDF_GEOMETRIC_VIEW,140,100,0,2500,3,clBlack,474_384_140_100&1.0@1.5@1.0=10#-16777216#3#40_40_0.0;140_100_0.0;"
                + "65_40_0.0;115_40_0.0;140_100_0.0;40_100_0.0;#40_40_140_100,10\nPDF_CLEAR_CANVAS,3000\n"
                + "PDF_PIC_INSERT,3500,10,20,110,220,p.png\nPDF_SCROLL,4000,1,0.4,0,-0.5\nPDF_ZOOM,4500,2.0,0.5,0.5\n"
                + "PDF_PIC_DEL,5000,p.png\n");
        List<String> seen = play(Courses.zip(root), 9, player -> {
            PlayerPDFView pdf = player.findViewById(R.id.pdf_view);
            // Null until the PDF has its pages, so nothing before the document loads is recorded.
            if (pdf == null || pdf.getPageCount() == 0) {
                return null;
            }
            ScrollHandWritingView handWriting = player.findViewById(R.id.pdf_hand_write_view);
            ViewGroup pictures = player.findViewById(R.id.layout_image_container);
            // Handwriting offsets are in units of the PDF's first zoom: the PDF offset divided by
            // zoom over initial zoom, e.g. an offset of -300 at zoom 2.0 from 1.0 gives -150.
            float scale = pdf.getZoom() / pdf.getInitZoom();
            // The picture container must also scroll by the negated handwriting Y offset; any
            // mismatch adds "handwriting apart" and fails the comparison.
            boolean inStep = handWriting.getOffsetX() == (int) (pdf.getCurrentXOffset() / scale)
                    && handWriting.getOffsetY() == (int) (pdf.getCurrentYOffset() / scale)
                    && pictures.getScrollY() == -handWriting.getOffsetY();
            return ink(handWriting) + ", pictures " + pictures.getChildCount()
                    + ", page " + pdf.getCurrentPage() + ", zoom " + pdf.getZoom() + (inStep ? "" : ", handwriting apart");
        });
        // stroke, revoke, recovery, area clear, geometry, clear, picture, scroll, zoom, picture deleted;
        // the handwriting and pictures keep to the PDF's offsets (at the PDF's zoom over its first)
        assertEquals(Arrays.asList("blank, pictures 0, page 0, zoom 1.0", "ink, pictures 0, page 0, zoom 1.0",
                "blank, pictures 0, page 0, zoom 1.0", "ink, pictures 0, page 0, zoom 1.0",
                "blank, pictures 0, page 0, zoom 1.0", "ink, pictures 0, page 0, zoom 1.0",
                "blank, pictures 0, page 0, zoom 1.0", "blank, pictures 1, page 0, zoom 1.0",
                "blank, pictures 1, page 1, zoom 1.0", "blank, pictures 1, page 1, zoom 2.0",
                "blank, pictures 0, page 1, zoom 2.0"), seen);
    }
}
