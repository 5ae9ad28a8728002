package com.zalnerex.cwpplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnerex.cwpplayer.other.ui.impl.PlayerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land", shadows = RealSleepSystemClock.class)
public class SplashScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppHost host;


    @Test
    public void archivesAreUnpackedInOrderAndHandedToThePlayer() throws Exception {
        String first = Courses.zip(Courses.blackboard(folder.newFolder("first"), false, 3,
                Courses.stroke(500, "clRed", 10, 10, 50, 50)));
        String second = Courses.zip(Courses.blackboard(folder.newFolder("second"), false, 3,
                Courses.stroke(500, "clBlue", 20, 20, 60, 60)));
        host = new AppHost();
        SplashScreen splash = host.start(Courses.extras(first + "," + second));
        host.passUntil(() -> host.top() instanceof PlayerActivity);
        assertTrue(splash.isFinishing());
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.pb_unzip_progress)).getProgress());
        assertEquals("100%", ((TextView) splash.findViewById(R.id.tv_progress)).getText().toString());
        PlayerActivity player = (PlayerActivity) host.top();
        String[] cwpPaths = player.getIntent().getStringArrayExtra("cwpPaths");
        assertEquals(2, cwpPaths.length);
        assertNotEquals(cwpPaths[0], cwpPaths[1]);
        assertTrue(actions(cwpPaths[0]).contains("clRed"));
        assertTrue(actions(cwpPaths[1]).contains("clBlue"));
    }

    /** No extras, a missing file, a file that is no archive: a toast each, and back leaves. */
    @Test
    public void whatCannotBeOpenedIsToldAndBackLeaves() throws Exception {
        Bundle missing = Courses.extras(folder.getRoot() + "/missing.cwp");
        missing.putStringArray("keys", new String[]{"a_1_30"});
        Courses.write(folder.getRoot(), "broken.cwp", "not an archive");
        Object[][] cases = {
                {null, "请携带有效的课件参数!"},
                {missing, text(R.string.cwp_unexist)},
                {Courses.extras(folder.getRoot() + "/broken.cwp"), text(R.string.cwp_zip_failed_redownload)}};
        for (Object[] c : cases) {
            host = new AppHost();
            SplashScreen splash = host.start((Bundle) c[0]);
            if (c[0] != null) {
                host.step("back"); // nothing is told yet: back stays locked
                assertFalse(splash.isFinishing());
            }
            host.passUntil(() -> ShadowToast.showedToast((String) c[1]));
            assertTrue((String) c[1], ShadowToast.showedToast((String) c[1]));
            host.step("back");
            assertTrue(splash.isFinishing());
        }
        assertTrue(ShadowToast.showedToast(text(R.string.keys_rule)));
    }

    /** An archive with no CourseWare100FenPackage.tmp holds no course: the player closes, and nothing it posted runs after. */
    @Test
    public void anArchiveWithNoCourseClosesThePlayer() throws Exception {
        File course = Courses.blackboard(folder.newFolder("lesson"), false, 3);
        assertTrue(new File(course, "CourseWare100FenPackage.tmp").delete());
        host = new AppHost();
        SplashScreen splash = host.start(Courses.extras(Courses.zip(course)));
        host.passUntil(() -> host.screens.isEmpty());
        host.pass(1);
        assertTrue(splash.isFinishing());
    }

    /** An empty course file holds no course either. */
    @Test
    public void anArchiveWithAnEmptyCourseFileClosesThePlayer() throws Exception {
        File course = Courses.blackboard(folder.newFolder("lesson"), false, 3);
        Files.write(new File(course, "lesson.tcwe").toPath(), new byte[0]);
        host = new AppHost();
        SplashScreen splash = host.start(Courses.extras(Courses.zip(course)));
        host.passUntil(() -> host.screens.isEmpty());
        assertTrue(splash.isFinishing());
    }

    private static String actions(String courseRoot) throws Exception {
        return new String(Files.readAllBytes(new File(courseRoot, "sec1/VideoRecordFile/actions.txt").toPath()));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
