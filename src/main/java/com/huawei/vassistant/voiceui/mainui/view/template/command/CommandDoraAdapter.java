/*
 * Shows a list of CommandContent items as horizontally scrolled cards, each with a title, a
 * description, an optional remote icon and an action label. onCreateViewHolder inflates one item
 * layout, and the nested holder caches its child views. onBindViewHolder fills those views from
 * the item at that position and resets the image and click state when data is missing, so recycled
 * views show nothing stale. Tapping the action label runs the item's ClickAction and then
 * reportCommandClick, which sends one click event built from the item, the button name and the
 * position.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.command;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ButtonLink;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ClickAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandContent;
import com.huawei.vassistant.platform.ui.mainui.model.bean.Image;
import com.huawei.vassistant.platform.ui.report.OperationClickEventReportBean;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.mainui.view.template.banner.util.BannerUtil;

import java.util.List;
import java.util.Optional;

/**
 * CommandDoraAdapter
 *
 */
public class CommandDoraAdapter extends RecyclerView.Adapter<CommandDoraAdapter.CommandDoraViewHolder> {
    /**
     * Held by reference and read on every bind. getItemCount treats null as empty, so RecyclerView
     * never asks for a bind while it is null.
     */
    public List<CommandContent> commandContents;

    public Context context;

    /**
     * adapter
     * @param context context
     * @param commandContents commandContents
     */
    public CommandDoraAdapter(Context context, List<CommandContent> commandContents) {
        this.context  = context;
        this.commandContents = commandContents;
    }

    @Override
    public void onBindViewHolder(@NonNull CommandDoraViewHolder holder, int position) {
        // Out-of-range positions return without touching the view. For example, a list of size 3
        // binds positions 0 to 2 and ignores position 3.
        if (position < 0 || position >= commandContents.size()) {
            return;
        }
        CommandContent commandContent = commandContents.get(position);
        CommandDoraViewHolder.getTitleView(holder).setText(commandContent.getCommandValue());
        CommandDoraViewHolder.getDescriptionView(holder).setText(commandContent.getDesc());
        Image icon = commandContent.getIcon();
        // Without an icon, the pending Glide load is cancelled and the drawable cleared. Otherwise
        // a recycled holder could keep the previous item's image, or a late request could still
        // fill it.
        if (icon != null) {
            GlideUtils.displayUrlImage(context, icon.getUrl(),
                    CommandDoraViewHolder.getCardImage(holder));
        } else {
            Glide.with(context).clear(CommandDoraViewHolder.getCardImage(holder));
            CommandDoraViewHolder.getCardImage(holder).setImageDrawable(null);
        }

        ButtonLink buttonLink = commandContent.getButtonLink();
        // Only the first card gets the default start dimension as its start margin. Every other
        // card is reset to 0, because a recycled view may have been the first card earlier.
        if (position == 0) {
            int start = context.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
            BannerUtil.setViewMarginStart(holder.itemView, start);
        } else {
            BannerUtil.setViewMarginStart(holder.itemView, 0);
        }
        // Title, description and icon are already bound at this point; without a button link the
        // action text and click handling are cleared.
        if (buttonLink == null) {
            VaLog.logError("CommandDoraAdapter", "buttonLink is null");
            CommandDoraViewHolder.getActionView(holder).setText("");
            CommandDoraViewHolder.getActionView(holder).setOnClickListener(null);
            return;
        }
        CommandDoraViewHolder.getActionView(holder).setText(buttonLink.getName());
        // The listener captures this bind's buttonLink, commandContent and position, and the next
        // bind replaces it. A click with no ClickAction does nothing and reports nothing;
        // otherwise the action runs before the report is sent.
        CommandDoraViewHolder.getActionView(holder).setOnClickListener(v -> {
            ClickAction action = buttonLink.getClickAction();
            if (action == null) {
                return;
            }
            action.executeAction();
            reportCommandClick(action, buttonLink.getName(), commandContent.getCommandValue(), position);
        });
    }

    @Override
    public int getItemCount() {
        return commandContents != null ? commandContents.size() : 0;
    }

    @NonNull
    @Override
    public CommandDoraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate the view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dora_item_view, parent, false);
        //return our view holder
        return new CommandDoraViewHolder(itemView);
    }

    /**
     * Builds the report with suffix id "1", type "command", the command value, "1" and the button
     * name, then adds the 0-based position and the action type. action must be non-null because
     * Optional.of throws on null; the only caller checks this first.
     */
    public final void reportCommandClick(ClickAction action, String name, String commandValue, int position) {
        String suffixId = "1";
        OperationClickEventReportBean commandBean = new OperationClickEventReportBean(suffixId,
                "command", commandValue, "1", name);
        String type = OperationPageReportUtils.getActionType(Optional.of(action));
        commandBean.setPosition(position);
        commandBean.setActionType(type);
        OperationPageReportUtils.reportClickEvent(commandBean);
    }

    /**
     * Looks up the four child views once per inflated item; the static getters return those cached
     * fields.
     */
    static class CommandDoraViewHolder extends RecyclerView.ViewHolder {
        public ImageView cardImage;
        public TextView titleView;
        public TextView descriptionView;
        public TextView actionView;

        public CommandDoraViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.dora_card_image);
            titleView = itemView.findViewById(R.id.dora_item_title);
            descriptionView = itemView.findViewById(R.id.dora_item_description);
            actionView = itemView.findViewById(R.id.dora_item_action);
        }

        public static TextView getTitleView(CommandDoraViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getDescriptionView(CommandDoraViewHolder holder) {
            return holder.descriptionView;
        }

        public static ImageView getCardImage(CommandDoraViewHolder holder) {
            return holder.cardImage;
        }

        public static TextView getActionView(CommandDoraViewHolder holder) {
            return holder.actionView;
        }
    }
}
