/*
 * Hosts a FloatContentView in a plain FragmentActivity and checks two behaviours. The first builds
 * cards through the view's own card template factory: a RobotMsgCard yields a ViewEntry that
 * updateUi adds to the list, while an unknown template name yields an empty Optional. After a
 * main-looper idle and a full 1080 by 1920 measure and layout, the list holds one entry and its
 * views show the card text. The second checks that drawLayoutAgain gives the message list a bottom
 * margin equal to the ASR layout height.
 */
package com.huawei.vassistant.platform.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.host.ViewTexts;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The floating conversation view: a result card of the dialogue becomes an entry of the list and
 * shows its text; a card with a template nobody draws is not shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatContentViewTest {
    /**
     * Builds a card with only a template name and a text in its template data, the only fields
     * these tests set.
     */
    private static UiConversationCard card(String template, String text) {
        UiConversationCard card = new UiConversationCard();
        card.setTemplateName(template);
        UiConversationCard.TemplateData data = new UiConversationCard.TemplateData();
        data.setText(text);
        card.setTemplateData(data);
        return card;
    }

    @Test
    public void robotAnswerCardIsShownInTheList() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FloatContentView view = new FloatContentView(activity, null);
        activity.setContentView(view);

        ViewEntry entry = view.getCardTemplateFactory()
                .createViewEntry(card("RobotMsgCard", "It is sunny today.")).orElse(null);
        view.updateUi(entry, true);
        assertFalse(view.getCardTemplateFactory().createViewEntry(card("NoSuchCard", "x")).isPresent());
        shadowOf(Looper.getMainLooper()).idle();
        // Measure and layout are needed so that the list creates its child views; ViewTexts can
        // only collect texts from views that exist.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);

        // Only the RobotMsgCard counts, because the unknown card never became an entry to pass to
        // updateUi.
        assertEquals(1, view.getViewEntryItems().size());
        List<String> texts = ViewTexts.collect(view.findViewById(R.id.lv_message_list));
        assertTrue(texts.toString(), texts.contains("It is sunny today."));
    }

    @Test
    public void rebuiltListStaysAboveTheAsrText() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FloatContentView view = new FloatContentView(activity, null);
        activity.setContentView(view);
        // 120 is the value the bottom margin of lv_message_list must equal after the layout is
        // rebuilt.
        view.setAsrLayoutHeight(120);
        view.drawLayoutAgain();
        View list = view.findViewById(R.id.lv_message_list);
        assertEquals(120, ((ViewGroup.MarginLayoutParams) list.getLayoutParams()).bottomMargin);
    }
}
