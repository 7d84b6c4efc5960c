/*
 * Tests UnifiedAccessManager token fetching against the cloud server returned by
 * StandInHost.cloud(), and tests ParseResponse on a hand-built multipart response. setUp records
 * the size of the cloud's request log and clears the cached GRS URL map. As a result, each test
 * looks up the address again and checks only its own requests.
 */
package com.huawei.hiai.pdk.unifiedaccess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hiai.cloudpdk.unifiedaccess.ParseResponse;
import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Optional;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Cloud access tokens: the unified access manager finds the access service through GRS (the address
 * setting) and gets a token from the cloud stand-in, valid for the time the cloud gives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnifiedAccessManagerTest {
    private CloudStubServer cloud;

    private int requestsBefore;

    @Before
    public void setUp() {
        StandInHost.install(RuntimeEnvironment.getApplication());
        cloud = StandInHost.cloud();
        requestsBefore = cloud.getRequestLog().size();
        // The map is static, so an entry left by an earlier test would let this test skip the
        // address lookup.
        UnifiedAccessManager.CACHED_GRS_URL_MAP.clear();
    }

    @Test
    public void tokenComesFromTheAccessService() {
        AuthInfo authInfo = new AuthInfo();
        authInfo.setAk("test-ak");
        authInfo.setSk("test-sk");
        authInfo.setDeviceId("device-1");
        authInfo.setServiceName("AS");
        authInfo.setGrsServiceKey("ROOT");

        Optional<AuthTokenInfo> token = new UnifiedAccessManager(RuntimeEnvironment.getApplication())
                .getPkiAccessTokenSync(authInfo);

        assertTrue(token.isPresent());
        assertFalse(token.get().getToken().isEmpty());
        // The token must stay valid for more than 3000 s from now, that is, more than 3,000,000 ms
        // ahead of the current time.
        assertTrue(token.get().getExpiredTime() > System.currentTimeMillis() + 3000 * 1000L);
        List<String> log = cloud.getRequestLog();
        // Only requests made after setUp are searched, so a token path logged by an earlier test
        // does not count.
        assertTrue(log.subList(requestsBefore, log.size()).contains("/auth/v3/generateToken"));
    }

    @Test
    public void tokenAfterAPartWithoutHeadersIsRead() {
        // The first part has no headers, because the blank line follows its boundary directly, and
        // its body is "skipped". The token is in the second part, with expireTime 3600 and
        // accessToken tok.
        String body = "--b\r\n\r\n\r\nskipped\r\n--b\r\nContent-Type: application/json\r\n\r\n"
            + "{\"errorCode\":0,\"errorMsg\":\"ok\",\"expireTime\":3600,\"accessToken\":\"tok\"}\r\n--b--\r\n";
        Response response = new Response.Builder()
            .request(new Request.Builder().url("https://example.com" + UnifiedAccessManager.AUTH_URL).build())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .header("Content-Type", "multipart/form-data; boundary=b")
            .body(ResponseBody.create(MediaType.parse("multipart/form-data; boundary=b"), body))
            .build();

        // Parsing must find the token in the second part even though the first part has no
        // headers.
        assertTrue(ParseResponse.getInstance().parseAuthTokenFromResponse(response, UnifiedAccessManager.AUTH_URL)
            .isPresent());
    }
}
