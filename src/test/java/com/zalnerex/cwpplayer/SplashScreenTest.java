package com.zalnerex.cwpplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnerex.cwpplayer.other.ui.impl.PlayerActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land", shadows = RealSleepSystemClock.class)
public class SplashScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anArchiveIsUnpackedAndHandedToThePlayer() throws Exception {
        String cwp = Courses.zip(Courses.blackboard(folder.newFolder("lesson"), false, 3,
                Courses.stroke(500, "clRed", 10, 10, 50, 50)));
        AppHost host = new AppHost();
        SplashScreen splash = host.start(Courses.extras(cwp));
        host.pass(1.5);
        assertTrue(splash.isFinishing());
        PlayerActivity player = (PlayerActivity) host.top();
        String[] cwpPaths = player.getIntent().getStringArrayExtra("cwpPaths");
        assertEquals(1, cwpPaths.length);
        assertTrue(new File(cwpPaths[0], "sec1/VideoRecordFile/actions.txt").isFile());
        // ends its audio progress thread, which would move the clock of the tests after it
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(player);
    }
}
