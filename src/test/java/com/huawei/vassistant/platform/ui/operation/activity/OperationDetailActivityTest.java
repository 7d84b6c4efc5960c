package com.huawei.vassistant.platform.ui.operation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.mainui.model.bean.DetailPageAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An operation detail page opened offline shows the page kept from an earlier visit: its title,
 * its presentation and its command rows; a row's button asks the assistant that command.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationDetailActivityTest {
    private static final String PAGE = "{\"pageId\":\"weekend\",\"pageType\":\"DETAIL\","
            + "\"pageName\":\"Weekend ideas\",\"pageNameVisible\":\"VISIBLE\",\"presentation\":\"Things to ask\","
            + "\"columns\":[{\"type\":\"COMMAND\",\"columnName\":\"Weather\",\"columnNameVisible\":\"VISIBLE\","
            + "\"contents\":[{\"commandValue\":\"Will it rain tomorrow?\",\"desc\":\"Plan ahead\","
            + "\"buttonLink\":{\"name\":\"Ask\",\"clickAction\":{\"type\":\"COMMAND\","
            + "\"action\":{\"commandValue\":\"Will it rain tomorrow?\"}}}}]}]}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PrivacyUtil.setPrivacyAgreement(true, PrivacyHelper.getRegion());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(Integer.MAX_VALUE, telephony);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The page as the detail model keeps it from an earlier answer of the operation service.
        AppManager.BaseStorage.appShareKvDefault.set("DetailPageweekend", PAGE);
    }

    @Test
    public void offlinePageShowsKeptContentAndButtonAsksCommand() throws InterruptedException {
        DetailPageAction open = new DetailPageAction();
        open.setPageId("weekend");
        open.executeAction();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(OperationDetailActivity.class.getName(), start.getComponent().getClassName());

        OperationDetailActivity activity = Robolectric.buildActivity(OperationDetailActivity.class, start)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("Weekend ideas",
                ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("Things to ask", ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());

        View list = ((ViewGroup) activity.findViewById(R.id.home_operation_card_detail_rv)).getChildAt(0);
        assertEquals("Weather", ((TextView) list.findViewById(R.id.title_left)).getText().toString());
        assertEquals("Will it rain tomorrow?",
                ((TextView) list.findViewById(R.id.home_card_item_info_top_tv)).getText().toString());
        TextView button = list.findViewById(R.id.home_card_item_info_button);
        assertEquals("Ask", button.getText().toString());

        AtomicReference<Intent> asked = new AtomicReference<>();
        VaEventListener listener = message -> {
            if (message.getEvent() == FloatUiEvent.SHOW_HALF_SCREEN) {
                asked.set(message.payloadAs(Intent.class).orElse(null));
            }
        };
        VaMessageBus.subscribe(PhoneUnitName.VOICE_UI, listener);
        try {
            button.performClick();
            for (int i = 0; i < 500 && asked.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            VaMessageBus.unsubscribe(PhoneUnitName.VOICE_UI, listener);
        }
        assertNotNull(asked.get());
        assertEquals("Will it rain tomorrow?", asked.get().getStringExtra("TEXT_RECOGNIZE"));
    }
}
