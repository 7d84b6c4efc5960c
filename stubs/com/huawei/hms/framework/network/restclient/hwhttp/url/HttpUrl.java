/*
 * Stand-in for the HMS framework class com.huawei.hms.framework.network.restclient.hwhttp.url.HttpUrl,
 * which no registry serves: a checked URL over java.net.URL.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.url;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUrl {
    private final String url;

    public HttpUrl(String url) throws IOException {
        if (url == null || okhttp3.HttpUrl.parse(url) == null) {
            throw new MalformedURLException("invalid url");
        }
        this.url = url;
    }

    public URL getURL() throws MalformedURLException {
        return new URL(url);
    }

    @Override
    public String toString() {
        return url;
    }
}
