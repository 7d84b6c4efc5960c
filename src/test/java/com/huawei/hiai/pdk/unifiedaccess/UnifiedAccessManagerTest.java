package com.huawei.hiai.pdk.unifiedaccess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.vassistant.cloudstub.CloudStubServer;
import com.huawei.vassistant.host.StandInHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Optional;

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
        assertTrue(token.get().getExpiredTime() > System.currentTimeMillis() + 3000 * 1000L);
        List<String> log = cloud.getRequestLog();
        assertTrue(log.subList(requestsBefore, log.size()).contains("/auth/v3/generateToken"));
    }
}
