package com.pritatix.sdk.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtil {

    /**
     * The first non-loopback IPv4 address of the device, or "".
     */
    public static String getIp(Context context) {
        try {
            // If no interfaces can be listed, the exception is caught and the result is "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Any non-loopback IPv4 address qualifies, link-local ones too. IPv6 addresses
                    // are skipped, and the order the interfaces are listed in decides which
                    // address wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
