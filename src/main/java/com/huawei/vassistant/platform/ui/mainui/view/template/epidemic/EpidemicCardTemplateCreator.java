/*
 * Registers the "epidemic-epidemicInfo" template under id 123. It builds an entry by parsing the
 * first element of the card params' "items" array into an EpidemicBean, wrapped in an
 * EpidemicViewEntry for EpidemicCardViewHolder. If there are no params or the bean is null, the
 * card is returned in a plain ViewEntry instead, which that holder refuses to bind.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;

public class EpidemicCardTemplateCreator implements CardTemplateCreatorInterface {
    private static final String TAG = "EpidemicCardTemplateCre";

    @Override
    public int getTemplateId() {
        return 123;
    }

    @Override
    public String getTemplateName() {
        return "epidemic-epidemicInfo";
    }

    @Override
    public BaseViewHolder createViewHolder(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.va_card_epidemic,
                parent, false);
        return new EpidemicCardViewHolder(view, context);
    }

    @Override
    public ViewEntry createTemplateViewEntry(UiConversationCard card) {
        ViewEntry entry = new ViewEntry(getTemplateId(), getTemplateName());
        entry.setCard(card);
        // A null params result keeps the plain entry that already carries the card.
        JsonObject params = getCardParams(card);
        if (params != null) {
            entry = buildEntryFromParams(params, entry);
            // The EpidemicViewEntry from buildEntryFromParams has no card yet, so the card is set
            // again here. On the fallback path this reassigns the same card.
            entry.setCard(card);
        }
        return entry;
    }

    public final ViewEntry buildEntryFromParams(JsonObject params, ViewEntry entry) {
        // The id and name repeat the literals in getTemplateId and getTemplateName, so all of them
        // must change together.
        ViewEntry viewEntry = new EpidemicViewEntry(123, "epidemic-epidemicInfo");
        JsonArray items = JsonUtil.getJsonArray(params, "items");

        // Only the item at index 0 is parsed; any further items are ignored.
        EpidemicBean epidemicBean =
                GsonUtils.fromJsonString(JsonUtil.getJsonObjectAt(items, 0).toString(), EpidemicBean.class);
        VaLog.logIfEnabled(TAG, "bean:{}", epidemicBean);
        if (epidemicBean == null) {
            // The caller's plain entry is returned, so the holder later skips it as not being an
            // EpidemicViewEntry.
            return entry;
        }
        ((EpidemicViewEntry) viewEntry).setEpidemicBean(epidemicBean);
        return viewEntry;
    }
}
