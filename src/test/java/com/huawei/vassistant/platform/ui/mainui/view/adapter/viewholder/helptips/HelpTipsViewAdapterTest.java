/*
 * Binds a HelpTipsEntry holding a tip chip and a more chip into a HelpTipsViewHolder inflated from
 * va_help_recommend, then reads the chip rows back from the holder's RecyclerView. The list only
 * creates view holders once it is measured and laid out, so the test does both by hand at 1080
 * pixels wide. It first scrolls to position 1 so the chips after the full-width header get laid
 * out.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The help tips row lists its chips after the card header: a tip chip shows its text without the
 * quotes, the "more" chip shows its text as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTipsViewAdapterTest {
    @Test
    public void tipChipsShowTheirText() {
        Context context = RuntimeEnvironment.getApplication();
        OperateChips tip = new OperateChips();
        // The content carries its own quote marks. The row is expected to show the text without
        // them.
        tip.setContent("\"Set an alarm\"");
        OperateChips more = new OperateChips();
        // The more chip takes its text from the resource, and the assertion below compares it with
        // "More skills", so this check depends on the default test locale.
        more.setContent(context.getString(R.string.tv_more_help_tips));
        HelpTipsEntry entry = new HelpTipsEntry();
        entry.setHelpType(2);
        entry.setNeedShowString(Arrays.asList(tip, more));

        View item = LayoutInflater.from(context).inflate(R.layout.va_help_recommend, null);
        HelpTipsViewHolder holder = new HelpTipsViewHolder(context, item);
        // The second argument is a request id string; none of the assertions depend on it.
        holder.bind(entry, "request-1");
        RecyclerView list = holder.recyclerView;
        // The header fills the width, so the list is scrolled to the chips after it.
        list.scrollToPosition(1);
        // The height is UNSPECIFIED so the list can size itself to its content; the layout call
        // then uses that measured height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());

        // Adapter positions 1 and 2 are the tip and more chips, after the header at 0.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        HelpTipsViewAdapter.MyViewHolder tipHolder =
                (HelpTipsViewAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("Set an alarm", tipHolder.secondaryText.getText().toString());
        assertEquals(View.VISIBLE, tipHolder.tipLayout.getVisibility());
        HelpTipsViewAdapter.MyViewHolder moreHolder =
                (HelpTipsViewAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals("More skills", moreHolder.secondaryText.getText().toString());
        assertEquals(View.VISIBLE, moreHolder.moreLayout.getVisibility());
    }
}
