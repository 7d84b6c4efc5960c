/*
 * Adapts a HelpTipsEntry into a horizontal row of help chips with an optional leading header. The
 * constructor copies the help type and chip list and reads the margin sizes. setHeaderViews
 * supplies two candidate headers, and getHeaderView picks one of them by helpType. Whether a
 * header exists drives getItemCount, getItemViewType and the one-slot offset in getDataPosition
 * together, so the three stay consistent. onBindViewHolder shows one of three sub-layouts per chip
 * and sets its edge margins from the chip's data position.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.helptips;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.phonebase.bean.common.OperateChips;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.HelpTipsEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class HelpTipsViewAdapter extends RecyclerView.Adapter<HelpTipsViewAdapter.MyViewHolder> {
    /**
     * Header shown when helpType is VIEW_TYPE_CAPTURE; captureHeaderView is the one for
     * VIEW_TYPE_NORMAL, as getHeaderView maps them.
     */
    public View cardHeaderView;

    public View captureHeaderView;

    /**
     * 模块div，同电话的左右距离
     */
    public int phoneMargin;

    /**
     * item模块之间距离
     */
    public int itemMargin;


    /**
     * These equal helpType values because data rows report helpType itself as their view type; 3
     * is reserved for the header row.
     */
    private static final int VIEW_TYPE_NORMAL = 1;

    private static final int VIEW_TYPE_CAPTURE = 2;
    /**
     * 首项左边距
     */
    public int noLeftMargin;

    /**
     * Any value besides 1 or 2 gives no header and binds through the non-normal branch of
     * onBindViewHolder.
     */
    public int helpType;
    public List<OperateChips> needShowStrings;
    public List<OperateChips> commandStrings;

    /**
     * Read by data position when binding VIEW_TYPE_NORMAL chips; the constructor starts it empty.
     */
    public List<Integer> iconResIds;

    /**
     * 指令点击监听
     */
    public interface OnHelpItemClickListener {
        /**
         * 指令列表点击回调
         *
         * @param view 点击的View
         * @param string 指令文本
         * @param entry 实体类
         */
        void onItemClick(View view,String string, ViewEntry entry);
    }

    public Context context;
    public HelpTipsEntry entry;

    /**
     * Either argument may be null: a null context leaves the three margins at 0, and a null entry
     * leaves helpType at 0 and the chip lists null.
     */
    public HelpTipsViewAdapter(Context context, HelpTipsEntry entry) {
        this.context = context;
        this.entry = entry;
        if (context != null) {
            phoneMargin = this.context.getResources().getDimensionPixelSize(R.dimen.margin_phone);
            itemMargin = this.context.getResources().getDimensionPixelSize(R.dimen.default_item_margin);
            noLeftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.no_margin_left);
        }

        if (entry != null) {
            this.helpType = entry.getHelpType();
            this.needShowStrings = entry.getNeedShowString();
            this.commandStrings = entry.getCommandString();
        }

        this.iconResIds = new ArrayList<>();

    }

    /**
     * notifyItemInserted(0) reports the header slot; only one of the two views is shown, chosen by
     * helpType in getHeaderView.
     */
    public void setHeaderViews(View view,View captureView) {
        cardHeaderView = view;
        captureHeaderView = captureView;
        notifyItemInserted(0);
    }

    /**
     * 设置左边距
     *
     * @param myHolder 当前View
     * @param margin 间距值
     */
    public final void setLeftMargin(MyViewHolder myHolder, int margin) {
        // Any layout params other than RelativeLayout's leave the margin unchanged; setRightMargin
        // follows the same rule.
        ViewGroup.LayoutParams layoutParams = myHolder.contentLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).leftMargin = margin;
            myHolder.contentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置右边距
     *
     * @param myHolder 当前View
     * @param margin 间距值
     */
    public final void setRightMargin(MyViewHolder myHolder, int margin) {
        ViewGroup.LayoutParams layoutParams = myHolder.contentLayout.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).rightMargin = margin;
            myHolder.contentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * While a header exists, view type 3 wraps the header view itself; onBindViewHolder returns
     * before touching that holder's fields.
     */
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Optional<View> headerView = getHeaderView();
        if (headerView.isPresent() && viewType == 3) {
            return new MyViewHolder(headerView.get());
        }
        View view = LayoutInflater.from(this.context).inflate(R.layout.help_recycler, parent, false);
        // 102dp 转为像素
        int itemHeight = (int) (this.context.getResources().getDisplayMetrics().density * 102.0F + 0.5F);
        if (viewType == VIEW_TYPE_CAPTURE) {
            view.getLayoutParams().height = itemHeight;
        }
        return new MyViewHolder(view);
    }

    /**
     * ofNullable keeps an unset header absent, so before setHeaderViews there is no header slot
     * and no offset.
     */
    public final Optional<View> getHeaderView(){
        if (helpType == VIEW_TYPE_NORMAL) {
            return Optional.ofNullable(captureHeaderView);
        } else if (helpType == VIEW_TYPE_CAPTURE) {
            return Optional.ofNullable(cardHeaderView);
        }else {
            return Optional.empty();
        }
    }
    /**
     * The parameter is the adapter position despite its name: position 0 gives 3 when a header
     * exists, and every other position gives helpType.
     */
    @Override
    public int getItemViewType(int viewType) {
        if (getHeaderView().isPresent()&&viewType == 0) {
            return 3;
        }
            return helpType;

    }


    @Override
    public void onBindViewHolder(@NonNull HelpTipsViewAdapter.MyViewHolder viewHolder, int position) {
        if (getHeaderView().isPresent()&&position == 0) {
            return;
        }
        // Uses the holder's layout position rather than position; with a header, layout position 3
        // maps to chip index 2.
        int dataPos = getDataPosition(viewHolder, position);
        // First item: noLeftMargin on the left, itemMargin on the right. Last item: phoneMargin on
        // the right, itemMargin on the left. Others: itemMargin on both sides. A single item counts as
        // first, so it never gets phoneMargin.
        if (dataPos == 0) {
            setLeftMargin(viewHolder, noLeftMargin);
            setRightMargin(viewHolder, itemMargin);
        } else if (dataPos == needShowStrings.size() - 1) {
            setLeftMargin(viewHolder, itemMargin);
            setRightMargin(viewHolder, phoneMargin);
        } else {
            setRightMargin(viewHolder, itemMargin);

            setLeftMargin(viewHolder, itemMargin);
        }
        String showString = "";
        if (helpType == VIEW_TYPE_NORMAL) {
            viewHolder.contentLayout.setVisibility(View.VISIBLE);
            viewHolder.tipLayout.setVisibility(View.GONE);
            viewHolder.moreLayout.setVisibility(View.GONE);
            showString = stripQuotes(needShowStrings.get(dataPos).getContent());
            viewHolder.primaryText.setText(showString);
            viewHolder.arrowView.setVisibility(View.GONE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageResource(iconResIds.get(dataPos));
        } else {
            // The more chip, matched against tv_more_help_tips, shows moreLayout with its text
            // unstripped; every other chip shows tipLayout with stripQuotes applied.
            if (context.getString(R.string.tv_more_help_tips).equals(needShowStrings.get(dataPos).getContent())) {
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.tipLayout.setVisibility(View.GONE);
                viewHolder.moreLayout.setVisibility(View.VISIBLE);
                showString = needShowStrings.get(dataPos).getContent();
            } else {
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.tipLayout.setVisibility(View.VISIBLE);
                viewHolder.moreLayout.setVisibility(View.GONE);
                showString = stripQuotes(needShowStrings.get(dataPos).getContent());
            }
            viewHolder.secondaryText.setText(showString);
        }
        // The tag is the text as displayed, after any stripping.
        viewHolder.itemView.setTag(showString);
    }

    /**
     * A null holder returns pos without subtracting the header slot; otherwise the header, when
     * present, takes layout position 0 and shifts every chip down by one.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder, int pos) {
        if (holder == null) {
            return pos;
        }
        int viewPos = holder.getLayoutPosition();
        Optional<View> headerView = getHeaderView();
        View header = headerView.isPresent() ? headerView.get() : null;
        return header != null ? viewPos - 1 : viewPos;
    }

    /**
     * One slot per chip plus one for the header when getHeaderView finds one: three chips with a
     * header give 4.
     */
    @Override
    public int getItemCount() {
        if (!getHeaderView().isPresent()) {
            return needShowStrings.size();
        }
        return needShowStrings.size() + 1;
    }

    /**
     * For data rows, onBindViewHolder leaves exactly one of contentLayout, tipLayout and
     * moreLayout visible.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout contentLayout;
        public TextView primaryText;
        public TextView secondaryText;
        public RelativeLayout tipLayout;
        public RelativeLayout moreLayout;
        public ImageView arrowView;
        public ImageView iconView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.help_content_layout);
            primaryText = itemView.findViewById(R.id.help_primary_text);
            secondaryText = itemView.findViewById(R.id.help_secondary_text);
            tipLayout = itemView.findViewById(R.id.help_tip_layout);
            moreLayout = itemView.findViewById(R.id.help_more_layout);
            arrowView = itemView.findViewById(R.id.help_arrow_view);
            iconView = itemView.findViewById(R.id.help_icon_view);
        }
    }

    /**
     * Drops the first and last characters whatever they are: a quoted abc of five characters
     * becomes abc, and two characters become empty; null, empty and one-character text return
     * unchanged.
     */
    public final String stripQuotes(String text) {
        if (TextUtils.isEmpty(text) || text.length() == 1) {
            return text;
        }

        int startIndex = 1;
        int endIndex = text.length() - 1;
        return text.substring(startIndex, endIndex);
    }


}
