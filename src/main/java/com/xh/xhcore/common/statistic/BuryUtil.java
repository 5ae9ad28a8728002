package com.xh.xhcore.common.statistic;

import android.net.Uri;
import android.text.TextUtils;

import com.xh.xhcore.common.statistic.connect.BuryNetworkType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public class BuryUtil {
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    /**
     * The BuryNetworkType ordinal of the url: intranet when its host is a private, loopback or
     * link-local IPv4 address, internet for any other host (names are not resolved), -1 when the
     * url has no host or an invalid IPv4 address.
     */
    public static int getNetworkTypeFromUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return -1;
        }
        if (IPV4.matcher(host).matches()) {
            try {
                // a literal address: no lookup
                InetAddress address = InetAddress.getByName(host);
                if (address.isSiteLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                    return BuryNetworkType.intranet.ordinal();
                }
            } catch (UnknownHostException e) {
                return -1;
            }
        }
        return BuryNetworkType.internet.ordinal();
    }
}
