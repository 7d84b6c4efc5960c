/*
 * Adapts a list of ViewEntry items to a RecyclerView. It creates holders through the template
 * factory by view type, binds each entry, sets each row's top margin by position and type, and
 * caches the measured height on the entry. For human and robot message rows it also runs a
 * selection mode: a long press turns the mode on, marks that entry checked under "isChecked" in
 * its property map, rebinds every row and tells the listener about check changes. A human message
 * flagged as the last ASR text posts an ASR-correction message on the message bus when clicked.
 * replaceEntry measures the new entry with a detached holder, swaps it in, then refreshes through
 * the animator or a full data-set change.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ViewEntryUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.CardTemplateFactory;
import com.huawei.vassistant.platform.ui.mainui.view.template.humanmsg.HumanMsgViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.template.jscard.JsCardViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.RobotMsgViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.widget.IaRecyclerViewAnimator;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The entries list is held by reference from the caller; this adapter only replaces items in place
 * with set and never adds or removes them.
 */
public class IaRecyclerViewAdapter extends RecyclerView.Adapter {
    private static final String TAG = "VARecyclerViewAdapter";

    /**
     * Pixel sizes read from resources once in the constructor and used by applyTopMargin to pick a
     * row's top margin.
     */
    public int cardMargin;

    public int dateMarginTop;

    public int cardMiddleMargin;

    /**
     * Recomputed each time position 0 is bound, so it always reflects the latest real-machine-test
     * setting and first-row type.
     */
    public int firstItemTopMargin;

    public List<ViewEntry> entries;

    public Context context;

    /**
     * Width passed to calculateHeight when an entry's height is measured.
     */
    public int viewWidth;

    public CardTemplateFactory templateFactory;

    public IaRecyclerViewAnimator animator;

    public int viewMode;

    /**
     * Set to true by the first long press on a message row; while true, later long presses are
     * consumed without effect, and bound check boxes are configured for selection.
     */
    public boolean selectionMode = false;

    /**
     * When null, check boxes and long-press selection are not wired on message rows, so selection
     * mode can't start from this adapter.
     */
    public OnMsgItemLongClickListener longClickListener;

    /**
     * 每条消息被点击时回调的方法
     */
    public interface OnMsgItemLongClickListener {
        void onMsgItemLongClick();

        void onMsgItemChecked(int position);

        void onMsgItemUnChecked(int position);
    }

    public void setAnimator(IaRecyclerViewAnimator animator) {
        this.animator = animator;
    }

    /**
     * Costructor with params: context, items, width, templateFactory
     *
     * @param context context
     * @param entries entries
     * @param width width
     * @param factory  factory
     */
    public IaRecyclerViewAdapter(Context context, List<ViewEntry> entries, int width, CardTemplateFactory factory) {
        // Stable ids come from getItemId, which returns the position itself.
        setHasStableIds(true);
        // Falls back to the application context so the resource lookups below always have a
        // context.
        if (context == null) {
            this.context = AppConfig.getAppContext();
        } else {
            this.context = context;
        }

        this.entries = entries;

        viewWidth = width;
        this.templateFactory = factory;
        this.cardMargin = this.context.getResources().getDimensionPixelSize(R.dimen.continutiy_card_margin);
        this.dateMarginTop = this.context.getResources().getDimensionPixelSize(R.dimen.date_margin_top);
        this.cardMiddleMargin = this.context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_card_middle);
    }

    /**
     * get View Entry
     *
     * @param position position
     * @return Java.util.Optional<ViewEntry> View Entry
     */
    public Optional<ViewEntry> getItem(int position) {
        // Valid range is 0 to size - 1; for example, with 3 entries, position 3 or -1 logs a
        // warning and gives an empty Optional.
        if (position < 0 || position > getItemCount() - 1) {
            VaLog.logWarning(TAG, "[getItem] position error " + position);
            return Optional.empty();
        }
        return Optional.ofNullable(entries.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The id equals the index, so a row's id follows its position rather than the entry stored
        // there.
        return position;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position or a null entry maps to view type 0.
        ViewEntry entry = getItem(position).orElse(null);
        if (entry == null) {
            return 0;
        }
        return entry.getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        VaLog.logIfEnabled(TAG,"onBindViewHolder: {}, holder: {}", position,holder) ;
        ViewEntry viewEntry = getItem(position).orElse(null);
        if (viewEntry == null) {
            return;
        }
        // An entry whose animate status is 0 starts hidden before it is bound.
        if (viewEntry.getAnimateStatusInfo().getAnimateStatus() == 0) {
            ((BaseViewHolder)holder).setHide();
        }
        // Holder-specific state is applied before bind, and the margin after it; the height is
        // measured last, so it reflects the bound content.
        applyHolderState(viewEntry, holder, position);
        viewEntry.setFromRecycler(true);
        VaLog.logIfEnabled(TAG,"onBindViewHolder: {}, viewEntry: {}", position,viewEntry) ;
        BaseViewHolder iaHolder = (BaseViewHolder) holder;
        iaHolder.bind(viewEntry);
        applyTopMargin(holder, position);
        // Height is measured only once per entry; replaceEntry presets the height, so binding a
        // replaced entry does not measure it again.
        if (viewEntry.getViewHeight() == 0) {
            viewEntry.setViewHeight(iaHolder.calculateHeight(viewWidth));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        VaLog.logIfEnabled(TAG,"onCreateViewHolder, viewType: {}",viewType) ;
        // With no parent or parent context, null is returned instead of a holder.
        if (parent == null || parent.getContext() == null) {
            VaLog.logError(TAG, "onCreateViewHolder parent or parent.getContext() is null parent");
        } else {
            viewHolder = templateFactory.createViewHolder(parent.getContext(), parent, viewType);
        }
        return viewHolder;
    }

    public final void applyHolderState(ViewEntry viewEntry, RecyclerView.ViewHolder holder, int position) {
        // A JS card's bottom margin is zeroed unless it sits second to last; for example, with 5
        // entries a JS card at position 3 keeps its margin and one at position 1 gets 0, while a
        // single-entry list is left alone.
        if (holder instanceof JsCardViewHolder && entries.size() > 1 && position != (entries.size() - 2)) {
            ((JsCardViewHolder) holder).setBottomMargin(0);
        }
        if (holder instanceof HumanMsgViewHolder) {
            bindHumanMsg(viewEntry, (HumanMsgViewHolder) holder, position);
        }
        if (holder instanceof RobotMsgViewHolder) {
            RobotMsgViewHolder robotHolder = (RobotMsgViewHolder) holder;
            // Robot rows are made visible on every bind, even when the selection wiring below is
            // skipped.
            robotHolder.setItemVisible(true);
            // Check-box wiring needs a listener, a check box and a non-empty property map; if any
            // is missing the method returns early.
            if (longClickListener == null) {
                return;
            }
            CheckBox checkBox = robotHolder.getCheckBox();
            if (checkBox == null) {
                return;
            }
            Map<String, String> entryPropertyMap = viewEntry.getEntryPropertyMap();
            if (entryPropertyMap == null || entryPropertyMap.isEmpty()) {
                return;
            }
            // The listener is removed before the checked state is restored, so restoring a
            // recycled box does not fire the previous row's listener and change that row's map or
            // report a false check.
            checkBox.setOnCheckedChangeListener(null);
            robotHolder.configureCheckMode(selectionMode, Boolean.parseBoolean(entryPropertyMap.get("isChecked")));
            // The lambda captures this bind's map and position, so each rebind replaces it with
            // the current row's values.
            checkBox.setOnCheckedChangeListener((check, isChecked) -> updateCheckedState(entryPropertyMap, isChecked, position));
            setLongClickSelection(robotHolder.itemView, entryPropertyMap, position);
        }
    }

    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    public final void updateCheckedState(Map<String, String> map, boolean isChecked, int position) {
        // The map is written before the listener check, so the checked state persists across
        // rebinds even with no listener.
        map.put("isChecked", String.valueOf(isChecked));
        if (longClickListener == null) {
            return;
        }
        if (isChecked) {
            longClickListener.onMsgItemChecked(position);
        } else {
            longClickListener.onMsgItemUnChecked(position);
        }
    }

    /**
     * 设置human_msg的点击事件
     *
     * @param viewEntry       代表本条消息对象的vieEntry
     * @param iaHolder        ViewHolder
     * @param position        当前位置
     */
    public final void bindHumanMsg(ViewEntry viewEntry, HumanMsgViewHolder iaHolder, int position) {
        // Without template data nothing is set on the row, not even its clickable state.
        UiConversationCard.TemplateData templateData = ViewEntryUtil.getTemplateData(viewEntry);
        if (templateData == null) {
            return;
        }
        boolean isAsrText = false;
        short interactionKey = 0;
        if (viewEntry.getEntryPropertyMap() != null) {
            Map<String, String> map = viewEntry.getEntryPropertyMap();
            // Only the exact string "1" marks the last ASR text; a missing or other value leaves
            // it false.
            isAsrText = "1".equals(map.get("last_asr_text"));
            String key = map.get("current_interaction_key");
            // A missing or empty key gives 0; otherwise it is parsed as a short.
            interactionKey = TextUtils.isEmpty(key) ? 0 : Short.valueOf(key);
        }
        if (isAsrText) {
            // Copied into a final local so the click lambda can capture it.
            short key = interactionKey;
            iaHolder.itemView.setOnClickListener(view -> sendAsrCorrect(templateData.getText(), key));
        } else {
            iaHolder.itemView.setClickable(false);
        }
        if (longClickListener == null) {
            return;
        }
        CheckBox checkBox = iaHolder.getCheckBox();
        if (checkBox == null) {
            return;
        }
        Map<String, String> entryPropertyMap = viewEntry.getEntryPropertyMap();
        if (entryPropertyMap == null || entryPropertyMap.isEmpty()) {
            return;
        }
        checkBox.setOnCheckedChangeListener(null);
        iaHolder.updateSelection(selectionMode, Boolean.parseBoolean(entryPropertyMap.get("isChecked")));
        checkBox.setOnCheckedChangeListener((check, isChecked) -> updateCheckedState(entryPropertyMap, isChecked, position));
        setLongClickSelection(iaHolder.itemView, entryPropertyMap, position);
    }

    public final void setLongClickSelection(View itemview, Map<String, String> entryPropertyMap, int position) {
        // Returning true in both branches consumes the long press, so no click follows it.
        itemview.setOnLongClickListener(view -> {
            if (selectionMode) {
                return true;
            }
            selectionMode = true;
            updateCheckedState(entryPropertyMap, true, position);
            // A full rebind is needed because every message row must switch its check box to
            // selection mode, not only the pressed one.
            notifyDataSetChanged();
            if (longClickListener != null) {
                longClickListener.onMsgItemLongClick();
            }
            return true;
        });
    }

    public final void applyTopMargin(RecyclerView.ViewHolder holder, int position) {
        // Layout params that are not margin params are wrapped in new MarginLayoutParams so a top
        // margin can be set.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        ViewGroup.MarginLayoutParams margins;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams) lp;
        } else {
            margins = new ViewGroup.MarginLayoutParams(lp);
            VaLog.logInfoOrError(TAG, "new MarginLayoutParams");
        }
        int currentViewType = entries.get(position).getViewType();
        // Position 0 takes the content top margin, or the real-machine-test one when that mode is
        // enabled, and type 63 overrides it with 0.
        if (position < 1) {
            firstItemTopMargin = RealMachineTestUtil.isEnabled() ? context.getResources().getDimensionPixelSize(R.dimen.real_machine_content_margin_top) :
                    context.getResources().getDimensionPixelSize(R.dimen.content_margin_top);
            if (currentViewType == 63) {
                firstItemTopMargin = 0;
            }
            margins.topMargin = firstItemTopMargin;
        } else if (position <= entries.size() - 1) {
            VaLog.logIfEnabled(TAG,"currentViewEntryViewType:{}", currentViewType);
            if (currentViewType == 3) {
                margins.topMargin = dateMarginTop;
            } else if (currentViewType == 64) {
                margins.topMargin = cardMiddleMargin;
            } else {
                margins.topMargin = cardMargin;
            }
        } else {
            VaLog.logIfEnabled(TAG,"position wrong") ;
        }
        // The bottom margin is reset to 0 on every bind, so spacing comes only from top margins.
        margins.bottomMargin = 0;
        holder.itemView.setLayoutParams(margins);
    }

    /**
     * Wraps the text and interaction key in an Intent and posts it as ASR_CORRECT to the VOICE_UI
     * unit.
     */
    public final void sendAsrCorrect(String text, short interactionKey) {
        Intent intent = new Intent();
        intent.putExtra("notify_edit_content_key", text);
        intent.putExtra("current_interaction_key", interactionKey);
        VaMessage vaMessage = new VaMessage(PhoneEvent.ASR_CORRECT, intent);
        VaMessageBus.postMessage(PhoneUnitName.VOICE_UI, vaMessage);
    }

    /**
     * 刷新列表方法
     */
    public void refresh() {
        // When an animator is set, its fade-in replaces the data-set notification, and the method
        // returns without calling notifyDataSetChanged.
        if (animator != null) {
            animator.fadeIn();
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * Replace old entry with new entry, sync view height with old entry
     *
     * @param oldViewEntry old view entry
     * @param newViewEntry new view entry
     */
    public void replaceEntry(ViewEntry oldViewEntry, ViewEntry newViewEntry) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        if (oldViewEntry == null || newViewEntry == null) {
            VaLog.logError(TAG, "update without old entry!!!");
            return;
        }
        // Type 113 keeps the old entry's height; any other type is bound to a detached holder,
        // created with a null parent, and measured at viewWidth.
        int type = newViewEntry.getViewType();
        if (type != 113) {
            BaseViewHolder iaHolder = templateFactory.createViewHolder(context, null, type);
            VaLog.logIfEnabled(TAG,"bind for calc height") ;
            if (iaHolder == null) {
                return;
            }
            // fromRecycler is set to false so the entry is marked as bound outside the
            // RecyclerView before bindEntry.
            newViewEntry.setFromRecycler(false);
            iaHolder.bindEntry(newViewEntry);
            newViewEntry.setViewHeight(iaHolder.calculateHeight(viewWidth));
        } else {
            newViewEntry.setFromRecycler(false);
            newViewEntry.setViewHeight(oldViewEntry.getViewHeight());
        }
        // indexOf uses equals; if the old entry is not found, the new entry has already been
        // measured but is not inserted and nothing refreshes.
        int index = entries.indexOf(oldViewEntry);
        if (index >= 0) {
            VaLog.logIfEnabled(TAG,"do update item successfully, index: {}",index);
            // The animate status is carried over, so onBindViewHolder hides or shows the new row
            // the same way as the old one.
            newViewEntry.setAnimateStatusInfo(oldViewEntry.getAnimateStatusInfo());
            entries.set(index, newViewEntry);
            refresh();
        }
    }

    /**
     * Rebinds the footer rows (the view type of the footer template, 0), so they take the height
     * last set on their entries.
     */
    public void updateFooter() {
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getViewType() == 0) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * 设置视图宽度
     *
     * @param width 视图宽度
     */
    public void setViewWidth(int width) {
        // Only later measurements use the new width; heights already cached on entries are not
        // recomputed.
        viewWidth = width;
    }
}
