package com.huawei.agconnect.apms.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;

import java.net.InetAddress;
import java.util.StringJoiner;

/**
 * Network facts for the metrics: the dns servers in use and why a call may have failed.
 */
public class DnsUtils {
    /**
     * The dns servers of the active network, comma separated; "" when unknown.
     */
    public static String getDns(Context context) {
        if (context == null) {
            return "";
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        Network network = manager == null ? null : manager.getActiveNetwork();
        LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
        if (properties == null) {
            return "";
        }
        StringJoiner joiner = new StringJoiner(",");
        for (InetAddress address : properties.getDnsServers()) {
            joiner.add(address.getHostAddress());
        }
        return joiner.toString();
    }

    /**
     * "no_network" when the device has no active network, else "".
     */
    public static String getErrorReason() {
        Context context = KpmsController.getInstance().context;
        if (context == null) {
            return "";
        }
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        return manager == null || manager.getActiveNetwork() == null ? "no_network" : "";
    }
}
