package com.huawei.vassistant.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.voiceui.opreate.OperateWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The third-party deep link hw://vassistant/recognize: from a system app, its h5 link opens the
 * operation web page with that address, and the entrance closes.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkEntranceActivityTest {
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Stores the privacy agreement and grants voice before the link is handled.
        DeviceSetup.storePrivacyAgreementAndGrantVoice(app);
        // Robolectric names the launching app "referrer": here it is a system app.
        PackageInfo invoker = new PackageInfo();
        invoker.packageName = "referrer";
        invoker.applicationInfo = new ApplicationInfo();
        invoker.applicationInfo.packageName = "referrer";
        invoker.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(invoker);
    }

    @Test
    public void h5LinkOpensOperationWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("hw://vassistant/recognize?h5=https://example.com/offer&from=fusion"));
        // Resolving through the package manager checks that the declared intent filter sends the
        // link to the entrance, so a change to that filter fails the test here.
        assertEquals(DeepLinkEntranceActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        DeepLinkEntranceActivity activity = Robolectric.buildActivity(DeepLinkEntranceActivity.class, link)
                .setup().get();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(OperateWebActivity.class.getName(), web.getComponent().getClassName());
        // The extra must hold only the h5 query value; the from=fusion parameter in the same link
        // is not part of it.
        assertEquals("https://example.com/offer", web.getStringExtra("operate_url"));
        assertTrue(activity.isFinishing());
    }
}
