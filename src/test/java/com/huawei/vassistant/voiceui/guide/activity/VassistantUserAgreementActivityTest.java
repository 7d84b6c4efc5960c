package com.huawei.vassistant.voiceui.guide.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user agreement page opens with its layout even though its agreement text (a bundled asset)
 * is absent here.
 */
@RunWith(RobolectricTestRunner.class)
public class VassistantUserAgreementActivityTest {
    @Test
    public void opensWithoutTheAgreementAsset() {
        VassistantUserAgreementActivity activity =
                Robolectric.buildActivity(VassistantUserAgreementActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.parent_user_agreement));
        assertFalse(activity.isFinishing());
    }
}
