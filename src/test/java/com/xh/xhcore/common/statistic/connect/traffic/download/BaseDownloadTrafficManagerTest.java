/*
 * Checks that BaseDownloadTrafficManager.getInstance routes a URL to the internet or intranet
 * singleton by its host, comparing by identity against each subclass's Companion instance.
 */
package com.xh.xhcore.common.statistic.connect.traffic.download;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDownloadTrafficManagerTest {

    @Test
    public void downloadTrafficGoesToTheManagerOfTheUrlsNetwork() {
        BaseDownloadTrafficManager internet = InternetDownloadTrafficManager.Companion.getInstance();
        BaseDownloadTrafficManager intranet = IntranetDownloadTrafficManager.Companion.getInstance();
        assertSame(internet, BaseDownloadTrafficManager.getInstance("https://cdn.example.com/lesson.cwp"));
        assertSame(internet, BaseDownloadTrafficManager.getInstance("http://203.0.113.7/lesson.cwp"));
        // Addresses in the 192.168 and 10 ranges go to intranet, with or without a port.
        assertSame(intranet, BaseDownloadTrafficManager.getInstance("http://192.168.1.20:8080/lesson.cwp"));
        assertSame(intranet, BaseDownloadTrafficManager.getInstance("http://10.0.0.5/lesson.cwp"));
        // no host: not internet, so intranet
        assertSame(intranet, BaseDownloadTrafficManager.getInstance("lesson.cwp"));
    }
}
