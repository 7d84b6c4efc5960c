/*
 * Shows one scene card: a title and a nested RecyclerView of commands driven by SceneAdapter.
 * Child views are looked up once in the constructor. Every bindEntry picks a fresh layout manager
 * and builds a new adapter from the entry's content list. Tapping the title cancels the current
 * business and recognition, then starts text recognition with the title text as input.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.scene;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * 场景模板，编排元素的ViewHolder
 */
public class SceneViewHolder extends BaseViewHolder {

    public RecyclerView recyclerView;
    public HwTextView titleText;
    public SceneAdapter adapter;

    public SceneViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    public final void initViews() {
        recyclerView = itemView.findViewById(R.id.recyclerView);
        titleText = itemView.findViewById(R.id.title_text);
        recyclerView.setHasFixedSize(true);

        // 标题点击事件
        titleText.setOnClickListener(v -> {
            AppManager.SDK.cancelBusinessAndRecognize();
            // The title is read at tap time, so it is the text of whichever entry was bound last.
            AppManager.RECOGNIZE.startTextRecognize(new Intent().putExtra("text", titleText.getText().toString()));
        });
    }

    @Override
    public void bindEntry(ViewEntry viewEntry) {
        UiConversationCard card = viewEntry.getCard();
        // Entries built without a card, which is the creator's early-return case, are shown
        // empty.
        if (card == null || card.getTemplateData() == null) {
            VaLog.info("SceneViewHolder", "card properties are null");
            titleText.setText("");
            // Dropping the adapter keeps a recycled holder from showing the previous scene's
            // commands.
            adapter = null;
            recyclerView.setAdapter(null);
            return;
        }

        // Runs after the card check, so an entry of the wrong type that has a valid card leaves
        // the previous content in place.
        if (!(viewEntry instanceof SceneViewEntry)) {
            VaLog.warn("SceneViewHolder", "viewEntry is not SceneViewEntry");
            return;
        }
        SceneViewEntry sceneViewEntry = (SceneViewEntry) viewEntry;

        // 表格布局，只有大屏的横屏模式才使用
        if (IaUtils.isTablet() && IaUtils.isLandscape()) {
            // Uses the same tablet and landscape test as SceneAdapter.shouldHideDivider, so the
            // divider rule matches the two columns set here.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        // 场景名称
        titleText.setText(sceneViewEntry.getColumnName());
        adapter = new SceneAdapter(context, sceneViewEntry.getContentList());
        recyclerView.setAdapter(adapter);
    }
}
