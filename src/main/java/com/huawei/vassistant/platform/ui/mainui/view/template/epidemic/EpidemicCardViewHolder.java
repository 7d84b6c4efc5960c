/*
 * Holder for the epidemic card. It finds the model layout once at construction and, on bind,
 * passes the entry's EpidemicBean to it after checking the entry type and that the bean is
 * present.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.view.EpidemicModelLayout;

public class EpidemicCardViewHolder extends BaseViewHolder {
    private static final String TAG = "EpidemicCardViewHolder";

    /**
     * Looked up by layout_model in the inflated item view and used without a null check in
     * bindEntry.
     */
    public EpidemicModelLayout modelLayout;

    public EpidemicCardViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        modelLayout = itemView.findViewById(R.id.layout_model);
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        if (viewEntry == null) {
            VaLog.logWarning(TAG, "viewEntry is null!");
            return;
        }
        // Plain ViewEntry objects from the creator's fallback path stop here, which leaves any
        // earlier content on screen.
        if (!(viewEntry instanceof EpidemicViewEntry)) {
            VaLog.logWarning(TAG, "viewEntry is not EpidemicViewEntry!");
            return;
        }
        EpidemicViewEntry epidemicViewEntry = (EpidemicViewEntry) viewEntry;
        EpidemicBean epidemicBean = epidemicViewEntry.getEpidemicBean();
        if (epidemicBean == null) {
            VaLog.logWarning(TAG, "EpidemicBean is null!");
            return;
        }
        // All rendering of the bean's data is done by EpidemicModelLayout.
        modelLayout.setModelData(epidemicBean);
    }
}
