/*
 * Shows the detail of one skill from the "skill_type" SkillTypeInfoBean extra. initData reads the
 * bean, sets the title and takes its key phrases. initView adds one row per phrase, each with a
 * try button, then sets the icon and title. Tapping a button opens half-screen text recognition
 * with that phrase and reports the click.
 */
package com.huawei.vassistant.platform.ui.help.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.ModeUtils;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillCenterUtil;
import com.huawei.vassistant.platform.ui.help.helpinfo.SkillTypeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class SkillDetailActivity extends BaseSkillDetailActivity {
    private static final String TAG = SkillDetailActivity.class.getSimpleName();

    /**
     * Starts empty and is replaced by the bean's phrase list in initData; initView renders nothing
     * when it is null or empty.
     */
    public List<String> keyPhraseList = new ArrayList<>();

    public SkillTypeInfoBean skillTypeInfo;

    /**
     * The extras mark the request as card text; the report gets the app title as both of its first
     * two fields, so skillTypeInfo must be set.
     */
    public final void startTextRecognize(String content) {
        Intent intent = new Intent();
        intent.putExtra("TEXT_RECOGNIZE", content);
        intent.putExtra("calledType", "cardText");
        intent.putExtra("sourceType", "7");
        ModeUtils.startHalfScreen(intent);
        reportSkillClick(skillTypeInfo.getAppTitle(), skillTypeInfo.getAppTitle(), content);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            skillTypeInfo = SecureIntentUtil.getParcelableExtra(intent, "skill_type",
                    SkillTypeInfoBean.class);
            // With no bean, the title and phrase list keep their current values.
            if (skillTypeInfo == null) {
                return;
            }
            String title = skillTypeInfo.getAppTitle();
            if (title != null) {
                ActivityUtil.setActionBarTitle(this, title);
            }
            keyPhraseList = skillTypeInfo.getAppSkillInfoList();
        }
    }

    @Override
    public void initView() {
        // Returns before the icon and title are set, so a skill with no phrases shows neither.
        if (keyPhraseList == null || keyPhraseList.size() == 0) {
            return;
        }
        LinearLayout linearLayout = findViewById(R.id.skill_info_fl);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Each row is inflated without being attached and is added only after its text and button
        // are set up.
        for (int i = 0; i < keyPhraseList.size(); i++) {
            String skillInfo = keyPhraseList.get(i);
            View skillView;
            if (SuperFontSizeUtil.isSuperFontSize()) {
                skillView = inflater.inflate(R.layout.help_skill_detail_tips_keyphrase_super_text_size, linearLayout, false);
            } else {
                skillView = inflater.inflate(R.layout.help_skill_detail_tips_keyphrase, linearLayout, false);
            }
            TextView tryTips = skillView.findViewById(R.id.skill_info_tv);
            if (skillInfo != null) {
                tryTips.setText(skillInfo);
            }
            HwButton tryBt = skillView.findViewById(R.id.try_tv);
            // The lambda captures this iteration's skillInfo, so each button sends its own phrase,
            // null included.
            tryBt.setOnClickListener(v -> {
                VaLog.debug(TAG, "skillInfo {}", skillInfo);
                startTextRecognize(skillInfo);
            });
            SkillCenterUtil.adjustTextSize(tryBt);
            SuperFontSizeUtil.applySuperFontMargins(tryTips, tryBt);

            linearLayout.addView(skillView);
        }
        ImageView iconView = findViewById(R.id.skill_icon_iv);
        // The icon keeps the layout default when SkillCenterUtil treats the image id as empty.
        if (!SkillCenterUtil.isEmptyValue(skillTypeInfo.getImageId())) {
            iconView.setImageResource(skillTypeInfo.getImageId());
        }
        TextView skillTitle = findViewById(R.id.skill_title_tv);
        if (skillTypeInfo.getAppTitle() != null) {
            skillTitle.setText(skillTypeInfo.getAppTitle());
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
