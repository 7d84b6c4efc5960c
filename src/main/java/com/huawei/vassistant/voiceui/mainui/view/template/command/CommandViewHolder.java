/*
 * Renders a command card as a title above a horizontal list of item cards. initViews runs from the
 * constructor: it finds both views, sets a horizontal LinearLayoutManager, and makes a title tap
 * restart recognition with the title text. bindEntry validates the entry, sets the title from the
 * column name and attaches a fresh adapter over the content list.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.command;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * View Holder
 *
 */
public class CommandViewHolder extends BaseViewHolder {
    public RecyclerView recyclerView;
    public HwTextView titleText;

    public CommandDoraAdapter doraAdapter;

    public CommandViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
        initViews();
    }

    public final void initViews() {
        recyclerView = itemView.findViewById(R.id.nestRecyclerView);
        titleText = itemView.findViewById(R.id.title_text);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The title text is read at click time, so it reflects the latest bind. The current
        // recognition is cancelled before the text request starts.
        titleText.setOnClickListener(view -> {
            AppManager.SDK.cancelRecognize();
            AppManager.RECOGNIZE.startTextRecognize(new Intent().putExtra("text", titleText.getText().toString()));
        });
    }

    @Override
    public void bindEntry(ViewEntry entry) {
        UiConversationCard uiConversationCard = entry.getCard();
        // On either early return, the previous title and adapter stay on screen.
        if (uiConversationCard == null || uiConversationCard.getTemplateData() == null) {
            VaLog.logIfEnabled("CommandViewHolder", "card properties are null");
            return;
        }
        if (!(entry instanceof CommandViewEntry)) {
            VaLog.logIfEnabled("CommandViewHolder", "commandViewEntry is not commandViewEntry");
            return;
        }

        CommandViewEntry commandViewEntry = (CommandViewEntry) entry;
        titleText.setText(commandViewEntry.getColumnName());
        // A new adapter is created on each bind rather than updating the old one, so the new
        // entry's list fully replaces the previous one.
        doraAdapter = new CommandDoraAdapter(context, commandViewEntry.getContentList());
        recyclerView.setAdapter(doraAdapter);
    }
}
