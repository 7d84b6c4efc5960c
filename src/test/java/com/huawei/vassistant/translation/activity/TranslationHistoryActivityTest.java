/*
 * Seeds two records through TranslationHistoryManager, opens TranslationHistoryActivity and reads
 * rows by asking the adapter for fresh views. Each delete click is checked against both the
 * adapter count and the stored records; after the last one the list is GONE and rl_no_history is
 * VISIBLE.
 */
package com.huawei.vassistant.translation.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.vassistant.common.history.TranslationHistoryBean;
import com.huawei.vassistant.common.history.TranslationHistoryManager;
import com.huawei.vassistant.host.DeviceSetup;
import com.huawei.vassistant.translation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Translation history: the stored translations are listed newest first, and a row's delete
 * removes it from the list and from the store; the last one leaves the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationHistoryActivityTest {
    @Before
    public void setUp() {
        DeviceSetup.agreePrivacyAndGrantVoice(RuntimeEnvironment.getApplication());
        // The reset runs first so only the two records stored here exist; "Thank you" is inserted
        // last, so it is expected at position 0.
        TranslationHistoryManager.resetInstance();
        store("Good morning", "Bonjour");
        store("Thank you", "Merci");
    }

    private static void store(String ori, String des) {
        TranslationHistoryBean bean = new TranslationHistoryBean();
        bean.setOriDex(0);
        bean.setOriText(ori);
        bean.setDesDex(1);
        bean.setDesText(des);
        TranslationHistoryManager.getInstance().insertHistory(bean);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row from its current data even though
        // the list is not laid out, so rows are fetched again after each delete.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsNewestFirstAndDeletesRows() {
        TranslationHistoryActivity activity = Robolectric.buildActivity(TranslationHistoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.lv_translatehistory);
        assertEquals(2, list.getAdapter().getCount());
        View newest = row(list, 0);
        // tv_translatehistory_chinese holds the source text and tv_translatehistory_english holds
        // the translation, whatever their ids suggest.
        assertEquals("Thank you", ((TextView) newest.findViewById(R.id.tv_translatehistory_chinese)).getText().toString());
        assertEquals("Merci", ((TextView) newest.findViewById(R.id.tv_translatehistory_english)).getText().toString());

        newest.findViewById(R.id.iv_translatehistory_delete).performClick();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, TranslationHistoryManager.getInstance().queryAllHistory().size());
        assertEquals(View.VISIBLE, list.getVisibility());

        row(list, 0).findViewById(R.id.iv_translatehistory_delete).performClick();

        assertEquals(0, TranslationHistoryManager.getInstance().queryAllHistory().size());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_history).getVisibility());
    }
}
