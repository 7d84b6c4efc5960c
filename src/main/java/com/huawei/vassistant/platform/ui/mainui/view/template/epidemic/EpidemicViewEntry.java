/*
 * A ViewEntry subclass that carries the parsed EpidemicBean from EpidemicCardTemplateCreator to
 * EpidemicCardViewHolder. @Keep stops code shrinking from removing or renaming it.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;

@Keep
public class EpidemicViewEntry extends ViewEntry {
    public EpidemicBean epidemicBean;

    public EpidemicViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public EpidemicBean getEpidemicBean() {
        return epidemicBean;
    }

    public void setEpidemicBean(EpidemicBean epidemicBean) {
        this.epidemicBean = epidemicBean;
    }
}
