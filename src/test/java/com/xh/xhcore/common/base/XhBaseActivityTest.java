/*
 * Starts a minimal XhBaseApplication and XhBaseActivity under Robolectric to check the activity's
 * creation order and the application's width-based density setting. The Robolectric config makes
 * App the application and sets a 1280 dp wide landscape mdpi screen, where one dp is one pixel.
 * Screen records what it sees inside initPresenter and initView, so the order of those calls shows
 * in its steps list.
 */
package com.xh.xhcore.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.xh.xhcore.common.config.DensityAdaptationMode;
import com.xh.xhcore.common.config.DensityConfigBuilder;
import com.xh.xhcore.common.util.DensityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = XhBaseActivityTest.App.class, qualifiers = "w1280dp-h800dp-land-mdpi")
public class XhBaseActivityTest {

    /** PlayerApplication's density configuration: width mode, custom density 2. */
    public static class App extends XhBaseApplication {
        /**
         * These return null or do nothing; no test here reads them.
         */
        public String getM() { return null; }
        public String getS() { return null; }
        public String getC() { return null; }
        public void initRootUrlMap() { }

        protected BaseXHAppConfig getAppConfig() {
            return new BaseXHAppConfig() {
                public DensityConfigBuilder getDensityConfigBuilder() {
                    // Width mode with custom density 2 is what the density test measures; font
                    // size changes by the system stay allowed.
                    return new DensityConfigBuilder().setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
                            .setIsForbidFontSizeChangeBySystem(false).setCustomDensity(2f);
                }
                public String getAppId() { return "CA107004"; }
                public boolean isAppBuildTypeDebug() { return false; }
            };
        }
    }

    public static class Screen extends XhBaseActivity<Screen, XhBasePresenter<Screen>> {
        final List<String> steps = new ArrayList<>();

        public int getLayoutResId() {
            // A platform layout with a text1 view lets initPresenter tell whether the content view
            // is already set.
            return android.R.layout.simple_list_item_1;
        }

        public XhBasePresenter<Screen> initPresenter() {
            // Finding text1 here shows the layout was set before the presenter was made.
            steps.add("presenter, layout set: " + (findViewById(android.R.id.text1) != null));
            return new XhBasePresenter<>();
        }

        public void initView() {
            // presenter.mView pointing at this activity shows the presenter was attached between
            // initPresenter and initView.
            steps.add("view, attached: " + (presenter.mView == this));
        }
    }

    @Test
    public void createSetsLayoutThenAttachedPresenterThenViewAndDestroyDetaches() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        assertEquals("[presenter, layout set: true, view, attached: true]", screen.steps.toString());
        XhBasePresenter<Screen> presenter = screen.presenter;
        // Destroying the activity is expected to clear the presenter's view reference.
        controller.destroy();
        assertNull(presenter.mView);
    }

    @Test
    public void widthModeScalesTheDensityWithTheScreenWidth() {
        // 1280 px wide at custom density 2 on a 1920 px design: 1280 * 2 / 1920.
        float density = 1280 * 2f / 1920;
        // The application's static context is expected to be the very instance Robolectric
        // created.
        assertSame(RuntimeEnvironment.getApplication(), XhBaseApplication.mContext);
        assertEquals(density, XhBaseApplication.mContext.getResources().getDisplayMetrics().density, 0.001f);
        // Turning the screen resets the metrics to the system's; a new screen gets the same density.
        RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port");
        // The portrait screen is 800 wide, which would give 800 * 2 / 1920, about 0.833; the
        // expected density stays about 1.333, from the 1280 width.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(density, screen.getResources().getDisplayMetrics().density, 0.001f);
        // 3 dp at about 1.333 comes to 4 px.
        assertEquals(4, DensityUtil.dp2px(3));
    }
}
