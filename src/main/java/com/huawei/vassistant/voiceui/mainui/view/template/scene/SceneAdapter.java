/*
 * Feeds a list of CommandContent items into a RecyclerView with one row per command, showing its
 * text, its description, a localized try button, an optional rounded icon and a divider.
 * SceneViewHolder builds a new adapter on every bind. It uses a single-column list, or a
 * two-column grid on a tablet in landscape, and shouldHideDivider follows the same rule so the
 * bottom row shows no divider. Tapping a row's button runs the command's ClickAction and then
 * reports the click with the row's position.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.scene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.GlideUtils;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ButtonLink;
import com.huawei.vassistant.platform.ui.mainui.model.bean.ClickAction;
import com.huawei.vassistant.platform.ui.mainui.model.bean.CommandContent;
import com.huawei.vassistant.platform.ui.mainui.model.bean.Image;
import com.huawei.vassistant.platform.ui.report.OperationClickEventReportBean;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;
import com.huawei.vassistant.voiceui.R;

import java.util.List;
import java.util.Optional;

/**
 * 场景模板，单个元素的适配器
 */
public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.MyViewHolder> {
    /**
     * Shared with the SceneViewEntry that supplied it. It may be null, and getItemCount then
     * reports zero rows.
     */
    public List<CommandContent> commandList;

    public Context context;

    public SceneAdapter(Context context, List<CommandContent> commandList) {
        this.context = context;
        this.commandList = commandList;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Returns early for a position outside the list, so a stale position cannot make get
        // throw.
        if (position < 0 || position >= commandList.size()) {
            return;
        }
        CommandContent commandContent = commandList.get(position);

        MyViewHolder.getTitleView(holder).setText(commandContent.getCommandValue());
        MyViewHolder.getSubTitleView(holder).setText(commandContent.getDesc());
        // The button label is read from the locale context returned by VassistantConfig, not from
        // the adapter's context.
        MyViewHolder.getActionButton(holder).setText(VassistantConfig.getLocaleContext().getString(R.string.help_try));

        Image imageIcon = commandContent.getIcon();
        if (imageIcon != null) {
            // All four corners get the same 20 dp radius, converted to pixels for the current
            // display density.
            float dimensToPixels = IaUtils.dpToPx(context, 20.0F);
            GranularRoundedCorners corner = new GranularRoundedCorners(
                    dimensToPixels,
                    dimensToPixels,
                    dimensToPixels,
                    dimensToPixels);
            GlideUtils.displayRoundCornerImage(
                    context,
                    imageIcon.getUrl(),
                    MyViewHolder.getIconView(holder),
                    corner);
        } else {
            // Rows are recycled, so an item without an icon must cancel any pending Glide load and
            // clear the drawable. Otherwise the previous item's icon would stay visible.
            Glide.with(context).clear(MyViewHolder.getIconView(holder));
            MyViewHolder.getIconView(holder).setImageDrawable(null);
        }

        // 最后一个元素，屏蔽横线
        if (shouldHideDivider(position)) {
            // INVISIBLE keeps the divider's layout space, which GONE would remove.
            MyViewHolder.getDividerView(holder).setVisibility(View.INVISIBLE);
        } else {
            MyViewHolder.getDividerView(holder).setVisibility(View.VISIBLE);
        }

        // 添加点击事件
        MyViewHolder.getActionButton(holder).setOnClickListener(v -> {
            // The link and the action are read at tap time. If either is missing, the tap does
            // nothing and nothing is reported.
            ButtonLink buttonLink = commandContent.getButtonLink();
            if (buttonLink == null) {
                return;
            }
            ClickAction clickAction = buttonLink.getClickAction();
            if (clickAction == null) {
                return;
            }
            clickAction.executeAction();
            // Reports only after the action has run, and sends the position captured at bind time
            // as the index.
            reportCommandClick(clickAction,
                    MyViewHolder.getActionButton(holder).getText().toString(),
                    commandContent.getCommandValue(),
                    position);
        });
    }

    @Override
    public int getItemCount() {
        return commandList != null ? commandList.size() : 0;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_item_view,
                parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflation. The static getters take the holder as an
     * argument.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextView subTitleView;

        public Button actionButton;
        public ImageView iconView;

        public View dividerView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.scene_item_title);
            subTitleView = itemView.findViewById(R.id.scene_item_sub_title);
            actionButton = itemView.findViewById(R.id.dora_item_action);
            iconView = itemView.findViewById(R.id.scene_icon);
            dividerView = itemView.findViewById(R.id.divider);
        }

        public static TextView getTitleView(MyViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getSubTitleView(MyViewHolder holder) {
            return holder.subTitleView;
        }

        public static Button getActionButton(MyViewHolder holder) {
            return holder.actionButton;
        }

        public static ImageView getIconView(MyViewHolder holder) {
            return holder.iconView;
        }

        public static View getDividerView(MyViewHolder holder) {
            return holder.dividerView;
        }
    }

    /**
     * Builds a report bean from the fixed scene values, the command text and the button label. It
     * then adds the index and the action type derived from the action, and sends the bean.
     */
    public final void reportCommandClick(ClickAction action, String buttonClickResult, String commandWithGuide, int index) {
        OperationClickEventReportBean reportBean = new OperationClickEventReportBean("1", "scene",commandWithGuide, "1", buttonClickResult);
        String clickActionType = OperationPageReportUtils.getActionType(Optional.of(action));
        reportBean.setIndex(index);
        reportBean.setClickActionType(clickActionType);
        OperationPageReportUtils.reportClickEvent(reportBean);
    }

    /**
     * 是否应该屏蔽分隔线
     * 返回true：屏蔽
     * 返回false：不屏蔽
     */
    public final boolean shouldHideDivider(int position) {
        // 最后一个元素，屏蔽分隔线
        if (position == getItemCount() - 1) {
            return true;
        }

        // 如果是表格模式，且是最后一行的第一个元素，屏蔽分隔线
        if (position == getItemCount() - 2 && getItemCount() % 2 == 0 && IaUtils.isTablet() && IaUtils.isLandscape()) {
            // In a two-column grid with 4 items, positions 2 and 3 share the bottom row: position
            // 3 is caught by the check above and position 2 here. With 5 items the bottom row
            // holds only position 4, so the even-count test lets position 3 keep its divider.
            return true;
        }
        return false;
    }
}
