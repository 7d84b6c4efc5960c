/*
 * Binds each skill in the help screen list: the title goes into a text view and each example
 * phrase becomes a keyphrase chip inside a flow layout. Chips are rebuilt only when the skill has
 * at least one phrase, so a null or empty phrase list leaves the chips from the holder's previous
 * binding in place.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.FlowLayout;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * 展示命令的适配器
 * 这里是帮助界面adapter
 */
public class SkillModelAdapter extends BaseAdapter<SkillTypeInfoBean, BaseViewHolder> {
    /**
     * Application context, used here only to read the bottom margin dimension.
     */
    public Context context = AppConfig.getAppContext();

    /**
     * Set once in the constructor: true in landscape on a non-square screen.
     */
    public boolean useFlowLayout = false;

    public SkillModelAdapter(@IdRes int layoutResourceId, List<SkillTypeInfoBean> data) {
        super(layoutResourceId, data);
        useFlowLayout = IaUtils.isLandscape() && !IaUtils.isSquareScreen();
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, int position, SkillTypeInfoBean skill) {
        if (baseViewHolder == null) {
            return;
        }
        View skillInfoFl = baseViewHolder.findViewById(R.id.skill_info_fl);
        // Binding happens only when the view is a FlowLayout; otherwise nothing is set, not even
        // the title.
        if (skillInfoFl instanceof FlowLayout) {
            ViewGroup flowLayout = (FlowLayout) skillInfoFl;
            List<String> appSkillInfoList = null;
            if (skill != null) {
                baseViewHolder.setText(R.id.skill_title_tv, skill.getAppTitle());
                appSkillInfoList = skill.getAppSkillInfoList();
            }
            if (appSkillInfoList != null && appSkillInfoList.size() > 0) {
                // Removes the chips from this recycled holder's previous skill before the new ones
                // are added.
                flowLayout.removeAllViews();
                for (String info : appSkillInfoList) {
                    // Inflated with the flow layout as parent so it gets matching layout params,
                    // but not attached; addView attaches it below.
                    View infoView = baseViewHolder.getLayoutInflater().inflate(R.layout.help_skill_banner_tips_keyphrase, flowLayout, false);
                    if (infoView instanceof TextView) {
                        TextView textView = (TextView) infoView;
                        textView.setText(info);
                        flowLayout.addView(textView);
                    }
                }
                int topMargin = R.dimen.help_margin_8;
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; these params replace the ones from
                // the layout and add a bottom margin of help_margin_8.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.bottomMargin = (int) context.getResources().getDimension(topMargin);
                flowLayout.setLayoutParams(layoutParams);
            }
        }
    }
}
