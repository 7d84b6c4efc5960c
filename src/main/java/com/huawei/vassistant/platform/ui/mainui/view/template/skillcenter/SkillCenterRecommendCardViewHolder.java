/*
 * Holds the skill center recommendation card, which has a vertical list of recommended skills and
 * a "more" button. The constructor wires the button and the list's layout manager. bindEntry
 * stores the entry and installs a new adapter built from it. The button opens SkillCenterActivity
 * only after an enabled entry has been bound.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.skillcenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.ActivityUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.MultiClickListener;
import com.huawei.vassistant.platform.ui.help.activity.SkillCenterActivity;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * SkillCenterRecommendCardViewHolder
 *
 */
public class SkillCenterRecommendCardViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;
    /**
     * Null until the first bindEntry with a recommendation entry. The more button reads it to
     * decide whether a click opens the skill center.
     */
    public ViewEntry entry;

    /**
     * constructor of SkillCenterRecommendCardViewHolder
     *
     * @param itemView item
     * @param context context
     */
    public SkillCenterRecommendCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    public final void initViews() {
        // show skill center view
        View moreView = itemView.findViewById(R.id.btn_more);
        // A click made before any entry is bound, or while the entry is disabled, does nothing.
        moreView.setOnClickListener(new MultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                if (entry != null && entry.isEnabled()) {
                    openSkillCenter(context);
                }
            }
        });

        // The layout manager is set once here, and each bindEntry only swaps the adapter.
        recyclerView = itemView.findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(
                new LinearLayoutManager(context, getOrientation(), false));
        }
    }

    public final int getOrientation() {
        return LinearLayoutManager.VERTICAL;
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        if (!(viewEntry instanceof SkillCenterRecommendCardViewEntry)) {
            return;
        }
        SkillCenterRecommendCardViewEntry viewEntryCard = (SkillCenterRecommendCardViewEntry)
            viewEntry;

        // Stored so that the more button checks the enabled state of the entry bound most
        // recently.
        entry = viewEntry;

        // create and binding the adapter
        SkillCenterRecommendCardViewAdapter adapter = createAdapter(context, viewEntryCard);
        // A new adapter is built on each bind, and it takes the entry's skill list as it is at
        // that moment.
        recyclerView.setAdapter(adapter);
    }

    public final SkillCenterRecommendCardViewAdapter createAdapter(Context context,
                                                              SkillCenterRecommendCardViewEntry viewEntryCard) {
        return new SkillCenterRecommendCardViewAdapter(context, viewEntryCard);
    }

    /**
     * With a null context nothing happens. Otherwise it leaves half screen mode, starts
     * SkillCenterActivity with an empty "from_last_page" extra, and then reports event 66092 with
     * type "3".
     */
    public final void openSkillCenter(Context context) {
        if (context == null) {
            return;
        }
        VaMessageBus.send(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        Intent intent = new Intent(context, SkillCenterActivity.class);
        intent.putExtra("from_last_page", "");
        ActivityUtils.startActivitySafely(context, intent);

        int ID_SKILL_LIST = 66092;
        ReportUtils.reportEvent(ID_SKILL_LIST, "type", "3");
    }
}
