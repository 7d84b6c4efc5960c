/*
 * Adapter for the switch-list card. Each element of dataList is a map from data keys to values,
 * and fieldMap translates the layout slots (textView1 to textView3 and switchbutton) into those
 * keys. getView reuses rows through a tagged ViewHolder; bindItem fills the texts and sets the
 * switch from the data and from any state recorded in the entry's property map, then attaches
 * listeners. A user toggle is stored in the property map by position and, 30 ms later on the
 * handler, submitted as a "SwitchListCard" response. A row tap submits the same kind of response
 * with clickResult "item".
 */
package com.huawei.vassistant.voiceui.mainui.view.template.swtichlist;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.util.VoiceUiUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class SwitchListAdapter extends BaseAdapter {

    public Context context;

    public ViewEntry entry;

    public List<Map<String, String>> dataList;

    public Map<String, String> fieldMap;

    /**
     * When true, each row shows its 1-based position in leftText; otherwise leftText is hidden.
     */
    public boolean showIndex;

    /**
     * The hasText flags are shared scratch state: bindTextViews sets them for the row it is
     * binding, and adjustTextSpacing reads them during that same call.
     */
    public boolean hasText1;

    public boolean hasText2;

    public boolean hasText3;

    /**
     * When false, the last row that has a tertiary text gets the cs_16_dp bottom margin; when
     * true, every such row uses margin_8dp.
     */
    public boolean lastItemBottomMargin = false;

    /**
     * new Handler() binds to the looper of the thread that creates the adapter, so the delayed
     * switch responses run on that thread.
     */
    public Handler handler = new Handler();

    public SwitchListAdapter(Context context, ViewEntry entry, List<Map<String, String>> infoLists,
                             Map<String, String> fieldMap, boolean showIndex) {
        this.context = context;
        this.entry = entry;
        this.dataList = infoLists;
        this.fieldMap = fieldMap;
        this.showIndex = showIndex;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Optional<Map<String, String>> getItem(int position) {
        // Positions outside 0..size-1 give an empty result, and so does a null row, through
        // ofNullable. For example, with 3 rows, position 3 fails the check 3 > 2.
        if (position < 0 || position > dataList.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(dataList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        // A new row is inflated and its ViewHolder stored as the tag, while a reused row takes the
        // holder from its tag. If the tag is not a ViewHolder, the view is returned unbound.
        if (view == null) {
            view = VoiceUiUtil.createEmuiInflater(context)
                    .inflate(R.layout.va_listitem_switchlist, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            Object tag = view.getTag();
            if (tag instanceof ViewHolder) {
                viewHolder = (ViewHolder) tag;
            }
        }
        if (viewHolder != null) {
            bindItem(viewHolder, position);
        }
        return view;
    }

    public final void bindItem(final ViewHolder viewHolder, final int position) {
        if (showIndex) {
            // Numbering starts at 1, so position 0 shows "1".
            viewHolder.leftText.setText(String.valueOf(position + 1));
        } else {
            viewHolder.leftText.setVisibility(View.GONE);
        }

        bindTextViews(viewHolder, position);
        // The old listener is cleared before the setChecked calls below, so restoring a reused
        // row's state cannot trigger a response.
        viewHolder.switchButton.setOnCheckedChangeListener(null);
        bindSwitch(viewHolder, position);
        // State the user toggled earlier is stored under the decimal position string and overrides
        // the data value. For example, key "2" with "on" checks the third row's switch, and any
        // other value unchecks it.
        if (entry.getEntryPropertyMap() != null) {
            Map<String, String> entryPropertyMap = entry.getEntryPropertyMap();
            String positionTag = String.valueOf(position);
            for (String tag : entryPropertyMap.keySet()) {
                if (positionTag.equalsIgnoreCase(tag)) {
                    String legacyData = entryPropertyMap.get(tag);
                    boolean isOn = TextUtils.equals(legacyData, "on");
                    viewHolder.switchButton.setChecked(isOn);
                }
            }
        }
        View threeLines = viewHolder.threeLinesLayout;
        // Horizontal padding is set to zero while the top and bottom padding are kept.
        threeLines.setPadding(0, threeLines.getPaddingTop(), 0, threeLines.getPaddingBottom());
        ActivityUtil.setLineVisibility(viewHolder.bottomLine, dataList.size(), position);
        // The listener is attached only after all setChecked calls, so only later changes reach
        // it.
        bindSwitchListener(viewHolder, position);
        viewHolder.rootView.setOnClickListener(v -> {
            // A row tap submits the switch's current state with clickResult "item" and does not
            // change the switch.
            if (!entry.isEnabled()) {
                VaLog.d("SwitchListAdapter", "click entry which is disable");
                return;
            }
            CommonOperationReport.setSceneType(entry.getViewType());
            String clickResult = "item";
            sendItemResponse(entry.getCardTitleId(), position, viewHolder.switchButton.isChecked(), clickResult);
        });
    }

    public void setLastItemBottomMargin(boolean value) {
        lastItemBottomMargin = value;
    }

    public final void bindTextViews(final ViewHolder viewHolder, final int position) {
        Optional<Map<String, String>> dataValueMap = getItem(position);
        // Without a row map or a field map, nothing is bound and the text views keep their current
        // state.
        if (!dataValueMap.isPresent() || fieldMap == null) {
            VaLog.e("SwitchListAdapter", "setTextViews dataValMap or fields is null");
            return;
        }
        String value1 = dataValueMap.get().get(fieldMap.get("textView1"));
        if (!TextUtils.isEmpty(value1)) {
            viewHolder.primaryText.setText(value1);
            viewHolder.primaryText.setVisibility(View.VISIBLE);
            hasText1 = true;
        } else {
            viewHolder.primaryText.setVisibility(View.GONE);
            hasText1 = false;
        }

        String value2 = dataValueMap.get().get(fieldMap.get("textView2"));
        if (!TextUtils.isEmpty(value2)) {
            viewHolder.secondaryText.setText(value2);
            viewHolder.secondaryText.setVisibility(View.VISIBLE);
            hasText2 = true;
        } else {
            viewHolder.secondaryText.setVisibility(View.GONE);
            hasText2 = false;
        }

        String value3 = dataValueMap.get().get(fieldMap.get("textView3"));
        if (!TextUtils.isEmpty(value3)) {
            viewHolder.tertiaryText.setText(value3);
            viewHolder.tertiaryText.setVisibility(View.VISIBLE);
            // Only rows with a tertiary text get their bottom margin adjusted.
            adjustBottomMargin(viewHolder, position);
            // The tertiary text starts in the primary color; adjustTextSpacing changes it to the
            // secondary color when all three texts are present.
            setTextColorAttr(viewHolder.tertiaryText, android.R.attr.textColorPrimary);
            hasText3 = true;
        } else {
            viewHolder.tertiaryText.setVisibility(View.GONE);
            hasText3 = false;
        }
        adjustTextSpacing(viewHolder, position);
        // 只有secondaryText有字时单行显示
        if (!hasText1 && hasText2 && !hasText3) {
            viewHolder.secondaryText.setTextAppearance(R.style.SingleLineContentTextStyle);
        }
        // This runs after any style set above, so under super font size the emui_master_title_2
        // size in pixels overrides the style's text size.
        if (SuperFontSizeUtil.isSuperFontSize()) {
            viewHolder.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.emui_master_title_2));
        }
    }

    public final void adjustBottomMargin(final ViewHolder viewHolder, final int position) {
        ViewGroup.LayoutParams layoutParams = viewHolder.tertiaryText.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;

            // The last row gets cs_16_dp unless lastItemBottomMargin is set, and every other row
            // gets margin_8dp. For example, with 4 rows and the flag false, position 3 gets
            // cs_16_dp and positions 0 to 2 get margin_8dp.
            if (position == dataList.size() - 1 && !lastItemBottomMargin) {
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.cs_16_dp);
            } else {
                params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8dp);
            }
            // The params are passed back to the view so it lays itself out again with the new
            // margin.
            viewHolder.tertiaryText.setLayoutParams(params);
        }
    }

    public final void adjustTextSpacing(final ViewHolder viewHolder, final int position) {
        // 只有3行内容均有内容显示时3行文字适配第二种样式
        if (!(hasText1 && hasText2 && hasText3)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.primaryText.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;

            // 标题上边距需要调整
            if (position == 0) {
                // The first row's title sits flush at the top, and later rows get margin_8dp above
                // it.
                params.topMargin = 0;
            } else {
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8dp);
            }
            viewHolder.primaryText.setLayoutParams(params);
        }

        // 状态文字字号保持不变，颜色变成第二种
        setTextColorAttr(viewHolder.tertiaryText, android.R.attr.textColorSecondary);
        // 内容增加padding
        if (viewHolder.secondaryText != null) {
            viewHolder.secondaryText.setPaddingRelative(viewHolder.secondaryText.getPaddingStart(),
                    context.getResources().getDimensionPixelSize(R.dimen.cs_4_dp),
                    viewHolder.secondaryText.getPaddingEnd(),
                    context.getResources().getDimensionPixelSize(R.dimen.cs_4_dp));
        }
    }

    public final void bindSwitch(final ViewHolder viewHolder, final int position) {
        Optional<Map<String, String>> dataValueMap = getItem(position);
        if (!dataValueMap.isPresent()) {
            VaLog.e("SwitchListAdapter", "setSwitchButton dataValMap is null");
            return;
        }
        // Only the exact value "on" checks the switch; a missing field map, a missing key, null or
        // any other value leaves it unchecked.
        String switchId = fieldMap != null ? fieldMap.get("switchbutton") : "";
        String switchButtonValue = dataValueMap.get().get(switchId);
        if (TextUtils.equals(switchButtonValue, "on")) {
            viewHolder.switchButton.setChecked(true);
        } else {
            viewHolder.switchButton.setChecked(false);
        }
        // A disabled entry disables every switch whatever the data says. Otherwise a row's
        // "switch_enable" value of "off" disables only that row, and any other value enables it.
        if (!entry.isEnabled()) {
            VaLog.d("SwitchListAdapter", "item entry not enabled");
            setSwitchEnabled(viewHolder.switchButton, false);
            return;
        }
        if (TextUtils.equals(dataValueMap.get().get("switch_enable"), "off")) {
            setSwitchEnabled(viewHolder.switchButton, false);
        } else {
            setSwitchEnabled(viewHolder.switchButton, true);
        }
    }

    public final void setSwitchEnabled(final Switch switchBt, boolean enable) {
        // Enabled and clickable are always set together, so a disabled switch also takes no
        // clicks.
        switchBt.setEnabled(enable);
        switchBt.setClickable(enable);
    }

    public final void bindSwitchListener(final ViewHolder viewHolder, final int position) {
        viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // A null button and a disabled entry are ignored before anything is stored or
                // sent.
                if (buttonView == null) {
                    return;
                }
                if (!entry.isEnabled()) {
                    VaLog.d("SwitchListAdapter", "item entry not enabled");
                    return;
                }
                // Only changes from a pressed button get through, unless a screen reader is on, in
                // which case any change passes; state restored by setChecked during binding is
                // filtered out here as well.
                if (!buttonView.isPressed() && !IaUtils.isScreenReaderEnabled()) {
                    VaLog.d("SwitchListAdapter", "buttonView isPressed : {}  isScreenReaderEnabled : {}", buttonView.isPressed(), IaUtils.isScreenReaderEnabled());
                    return;
                }
                // The new state is saved in the entry's property map, which is created if absent,
                // so bindItem can restore it when the row is bound again.
                Map<String, String> value = entry.getEntryPropertyMap();
                if (value == null) {
                    value = new ArrayMap<>();
                    entry.setEntryPropertyMap(value);
                }

                String entryClick = isChecked ? "on" : "off";
                value.put(String.valueOf(position), entryClick);
                VaLog.d("SwitchListAdapter", "click item and notifyUiManipulation");
                // The response is sent 30 ms later on the handler, using the isChecked value from
                // this change; the switch's data key, not "item", becomes clickResult.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonOperationReport.setSceneType(entry.getViewType());
                        String switchId = fieldMap != null ? fieldMap.get("switchbutton") : "";
                        sendItemResponse(entry.getCardTitleId(), position, isChecked, switchId);
                    }
                }, 30);
            }
        });
    }

    public final void setTextColorAttr(TextView textView, int textColorAttr) {
        // The color attribute is resolved through EmuiService against the text view's own context,
        // with 0 as the fallback.
        if (textView == null) {
            return;
        }
        int textColor = VoiceRouter
                .getService(EmuiService.class)
                .resolveColor(textView.getContext(), textColorAttr, 0);
        textView.setTextColor(textColor);
    }

    public final void sendItemResponse(String id, int position, boolean isChecked, String clickResult) {
        Optional<Map<String, String>> dataValueMap = getItem(position);
        // A position with no row sends nothing.
        if (!dataValueMap.isPresent()) {
            VaLog.e("SwitchListAdapter", "notifyUiManipulation dataValMap is null");
            return;
        }
        CardOperationResponse response = new CardOperationResponse("SwitchListCard", id);
        // the index of id is zero based, so + 1 to convert the real index
        response.addListItemIndex(position + 1);
        response.addPayloadProperty("clickResult", clickResult);

        // put item value
        Iterator<Map.Entry<String, String>> iterator = dataValueMap.get().entrySet().iterator();
        String switchId = fieldMap != null ? fieldMap.get("switchbutton") : "";
        while (iterator.hasNext()) {
            // Inside this loop, the local entry hides the adapter's entry field.
            Map.Entry<String, String> entry = iterator.next();
            if (TextUtils.equals(entry.getKey(), switchId)) {
                String switchBtValue = isChecked ? "on" : "off";
                response.addPayloadProperty(entry.getKey(), switchBtValue);
            } else {
                response.addPayloadProperty(entry.getKey(), entry.getValue());
            }
        }
        AppManager.SDK.submitUiAction(response);
    }

    /**
     * Caches one row's views so that reused rows skip findViewById; it is stored as the row view's
     * tag.
     */
    static class ViewHolder {
        public TextView leftText;

        public TextView primaryText;

        public TextView secondaryText;

        public TextView tertiaryText;

        public LinearLayout itemLayout;

        public View threeLinesLayout;

        public View bottomLine;

        public Switch switchButton;

        public View rootView;

        public ViewHolder(View itemView) {
            rootView = itemView;
            this.leftText = itemView.findViewById(R.id.left_tv);
            this.primaryText = itemView.findViewById(R.id.text1);
            this.secondaryText = itemView.findViewById(R.id.text2);
            this.tertiaryText = itemView.findViewById(R.id.text3);
            this.itemLayout = itemView.findViewById(R.id.item);
            this.threeLinesLayout = itemView.findViewById(R.id.threelines_layout);
            this.bottomLine = itemView.findViewById(R.id.sv_view_buttom_lineView);
            this.switchButton = itemView.findViewById(R.id.switch_button);
        }
    }
}
