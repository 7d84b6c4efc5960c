/*
 * Opens OperationDetailActivity through DetailPageAction while offline, so it must render the page
 * JSON that setUp stores under "DetailPage" followed by the page id. The tests check four things.
 * First, the title, subtitle and command row are shown, and the row's Ask button sends its command
 * to the voice UI as TEXT_RECOGNIZE. Second, a full data-set refresh leaves one child per content
 * item. Third, a button whose action type is QUICK_APP still handles a click. Every test opens the
 * page the same way: executeAction, then build from the queued intent, then idle the main looper.
 */
package com.huawei.vassistant.platform.ui.operation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.host.VoiceUiUnit;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.model.bean.DetailPageAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * An operation detail page opened offline shows the page kept from an earlier visit: its title,
 * its presentation and its command rows; a row's button asks the assistant that command.
 */
@RunWith(RobolectricTestRunner.class)
public class OperationDetailActivityTest {
    /**
     * The page has one COMMAND column with one content item, and its button's clickAction repeats
     * the command value the click must send. Both visibility fields are VISIBLE, so the title and
     * the column name appear.
     */
    private static final String PAGE = "{\"pageId\":\"weekend\",\"pageType\":\"DETAIL\","
            + "\"pageName\":\"Weekend ideas\",\"pageNameVisible\":\"VISIBLE\",\"presentation\":\"Things to ask\","
            + "\"columns\":[{\"type\":\"COMMAND\",\"columnName\":\"Weather\",\"columnNameVisible\":\"VISIBLE\","
            + "\"contents\":[{\"commandValue\":\"Will it rain tomorrow?\",\"desc\":\"Plan ahead\","
            + "\"buttonLink\":{\"name\":\"Ask\",\"clickAction\":{\"type\":\"COMMAND\","
            + "\"action\":{\"commandValue\":\"Will it rain tomorrow?\"}}}}]}]}";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceSetup.storePrivacyAgreementAndGrantVoice(app);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The page as the detail model keeps it from an earlier answer of the operation service.
        AppManager.BaseStorage.appShareKvDefault.set("DetailPageweekend", PAGE);
    }

    @Test
    public void offlinePageShowsKeptContentAndButtonAsksCommand() {
        DetailPageAction open = new DetailPageAction();
        open.setPageId("weekend");
        // executeAction starts the activity. The intent is popped from the application's queue and
        // used to build the activity, so the page id extra reaches it.
        open.executeAction();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(OperationDetailActivity.class.getName(), start.getComponent().getClassName());

        OperationDetailActivity activity = Robolectric.buildActivity(OperationDetailActivity.class, start)
                .setup().get();
        // Idling runs the posted loading and list layout before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("Weekend ideas",
                ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("Things to ask", ((TextView) activity.findViewById(R.id.sub_title)).getText().toString());

        // Child 0 of the RecyclerView is the only column in PAGE, the Weather column.
        View list = ((ViewGroup) activity.findViewById(R.id.home_operation_card_detail_rv)).getChildAt(0);
        assertEquals("Weather", ((TextView) list.findViewById(R.id.title_left)).getText().toString());
        assertEquals("Will it rain tomorrow?",
                ((TextView) list.findViewById(R.id.home_card_item_info_top_tv)).getText().toString());
        TextView button = list.findViewById(R.id.home_card_item_info_button);
        assertEquals("Ask", button.getText().toString());

        // intentAfter performs the click and yields the intent that accompanies SHOW_HALF_SCREEN.
        // A null result means the click sent no command.
        Intent asked = VoiceUiUnit.intentAfter(FloatUiEvent.SHOW_HALF_SCREEN, button::performClick);
        assertNotNull(asked);
        assertEquals("Will it rain tomorrow?", asked.getStringExtra("TEXT_RECOGNIZE"));
    }

    @Test
    public void redrawnListShowsEachRowOnce() {
        DetailPageAction open = new DetailPageAction();
        open.setPageId("weekend");
        open.executeAction();
        OperationDetailActivity activity = Robolectric.buildActivity(OperationDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.home_operation_card_detail_rv);

        // A full refresh rebinds the row already shown. The assertion then requires
        // operation_detail_ll to hold exactly one child, as the column has one content item.
        list.getAdapter().notifyDataSetChanged();
        // idleFor advances the looper clock by 100 ms, so delayed posts from the rebind run as
        // well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals(1, ((ViewGroup) list.getChildAt(0).findViewById(R.id.operation_detail_ll)).getChildCount());
    }

    @Test
    public void buttonOfUnknownActionTypeCanBeTapped() {
        // Only the clickAction type changes, from COMMAND to QUICK_APP. PAGE contains that
        // substring once, so replace alters a single place.
        AppManager.BaseStorage.appShareKvDefault.set("DetailPageweekend", PAGE.replace(
                "\"clickAction\":{\"type\":\"COMMAND\"", "\"clickAction\":{\"type\":\"QUICK_APP\""));
        DetailPageAction open = new DetailPageAction();
        open.setPageId("weekend");
        open.executeAction();
        OperationDetailActivity activity = Robolectric.buildActivity(OperationDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View list = ((ViewGroup) activity.findViewById(R.id.home_operation_card_detail_rv)).getChildAt(0);
        // View.performClick returns true only when an OnClickListener ran, so the button must keep
        // a listener for this action type.
        assertTrue(list.findViewById(R.id.home_card_item_info_button).performClick());
    }
}
