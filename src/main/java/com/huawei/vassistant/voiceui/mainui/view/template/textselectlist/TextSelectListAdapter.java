/*
 * Feeds rows of a text-select list. Each row is a map from the card's data list, and the fields
 * map turns view roles ("textView1", "textView2", "textTag", "callType") into keys of that map.
 * getView recycles row views through a ViewHolder tag, and bindItemView fills index, texts, icons,
 * colours, divider and listeners in that order. Clicks share state with the ViewEntry: a row click
 * disables the entry and stores the clicked position under "index" in its property map.
 * updateSelectedColors reads that value back, so the chosen row stays highlighted when rows are
 * rebound. Responses are submitted through AppManager.SDK under getTemplateName, which subclasses
 * override.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.textselectlist;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.platform.ui.common.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardOperationResponse;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.service.api.emui.EmuiService;
import com.huawei.vassistant.voiceui.R;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 *  TextSelectList卡片的列表adapter
 */
public class TextSelectListAdapter extends BaseAdapter {
    private static final String TAG = "TextSelectListAdapter";
    private static final String INDEX = "index";
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the adapter; it only carries the delayed row-click report.
     */
    public Handler handler = new Handler();
    /**
     * Holds the click state shared by all rows: the enabled flag and the property map with the
     * selected index.
     */
    public ViewEntry entry;
    /**
     * Row i of the list is dataList.get(i). It is read without a null check, so it must not be
     * null.
     */
    public List<Map<String, String>> dataList;
    public Map<String, String> fields;
    public UiConversationCard.TemplateAttrs templateAttrs;

    public TextSelectListAdapter(ViewEntry entry, List<Map<String, String>> dataList,
                                 Map<String, String> fields, UiConversationCard.TemplateAttrs templateAttrs) {
        this.entry = entry;
        this.dataList = dataList;
        this.fields = fields;
        this.templateAttrs = templateAttrs;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Optional<Map<String, String>> getItem(int position) {
        if (position < 0 || position > dataList.size() - 1) {
            return Optional.empty();
        }
        return Optional.ofNullable(dataList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow row order, not row content.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Without a parent there is no context to inflate with, so null is returned and no row
            // is created.
            if (parent == null) {
                return convertView;
            }
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.va_listitem_textselectlist, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            Object tag = convertView.getTag();
            // A recycled view whose tag is not a ViewHolder is returned unbound.
            if (tag instanceof ViewHolder) {
                holder = (ViewHolder) tag;
            }
        }
        if (null != holder) {
            bindItemView(holder, position);
        }
        return convertView;
    }

    public final void bindItemView(final ViewHolder holder, final int position) {
        //需要index则显示出来
        ViewGroup.LayoutParams params = holder.bottomLineView.getLayoutParams();
        // The index column is handled only when the divider has LinearLayout params and leftText
        // exists. With the index shown, position 0 displays "1" and the divider's start margin
        // becomes cs_48_dp; without it the margin is 0.
        if (params instanceof LinearLayout.LayoutParams && holder.leftText != null) {
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) params;
            if (this.templateAttrs.getIsNeedShowIndex()) {
                holder.leftText.setText(String.valueOf(position + 1));
                holder.leftText.setVisibility(View.VISIBLE);
                layoutParam.setMarginStart(holder.bottomLineView.getResources()
                        .getDimensionPixelSize(R.dimen.cs_48_dp));
            } else {
                holder.leftText.setVisibility(View.GONE);
                layoutParam.setMarginStart(0);
            }
        }

        // Colours are set after the texts: updateSelectedColors first resets the default colours,
        // so a recycled row that was highlighted loses the highlight unless its own index matches.
        bindTextViews(holder, position);
        bindIconViews(holder, position);
        updateSelectedColors(holder, position);

        // Horizontal padding is forced to 0 on every bind, while the top and bottom padding are
        // kept.
        holder.twoLinesLayout.setPadding(0, holder.twoLinesLayout.getPaddingTop(),
                0, holder.twoLinesLayout.getPaddingBottom());
        // 设置分隔横线的显示（隐藏）
        ActivityUtil.setLineVisibility(holder.bottomLineView, dataList.size(), position);

        // 设置各种控件的点击事件listener
        setItemClickListener(holder, position);
        setIconClickListeners(holder, position);
    }

    /**
     * Empty values clear the primary and secondary text views, so recycled rows show no stale
     * text. The tag view is hidden when its value is empty.
     */
    public final void bindTextViews(final ViewHolder holder, int position) {
        // 获取position位置对应的item的数据【Optional】
        Optional<Map<String, String>> dataValMap = getItem(position);
        // When the row or fields are missing, nothing is updated, and a recycled row keeps its
        // earlier texts.
        if (!dataValMap.isPresent() || fields == null) {
            // 动态绑（传）的数据为空
            VaLog.loge(TAG, "setTextViews dataValMap or fields is null");
            return;
        }
        // Two lookups: fields maps "textView1" to a data key, and the row map supplies the value.
        // A missing mapping or key gives null.
        String strFirst = dataValMap.get().get(fields.get("textView1"));
        if (holder.primaryText != null) {
            holder.primaryText.setText(strFirst);
        }
        String strSecond = dataValMap.get().get(fields.get("textView2"));
        if (holder.secondaryText != null) {
            holder.secondaryText.setText(strSecond);
        }
        String strTag = dataValMap.get().get(fields.get("textTag"));
        VaLog.logi(TAG, "setTextViews strTag:{}", strTag);

        // primaryText and secondaryText are null-checked individually above, but a missing tagText
        // ends the method.
        if (null == holder.tagText) {
            return;
        }
        if (!TextUtils.isEmpty(strTag)) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(strTag);
        } else {
            holder.tagText.setVisibility(View.GONE);
        }
    }

    /**
     * The right and copy icons come from templateAttrs, so they are the same on every row. Only
     * the call-type icon depends on row data: it shows only when the row's "callType" value equals
     * "meetime". The whole block is skipped when callTypeImage is absent, so the right and copy
     * icons are then left untouched.
     */
    public final void bindIconViews(final ViewHolder holder, int position) {
        // 获取position位置对应的item的数据【Optional】
        Optional<Map<String, String>> dataValMap = getItem(position);
        if (!dataValMap.isPresent() || fields == null) {
            // 动态绑（传）的数据为空
            VaLog.loge(TAG, "setTextViews dataValMap or fields is null");
            return;
        }
        if (holder != null && null != holder.callTypeImage) {
            //设置右侧图标图片
            loadImage("imageRight", holder.rightImage);
            //设置复制图标图片
            loadImage("imageCopy", holder.copyImage);

            if (TextUtils.equals(dataValMap.get().get(fields.get("callType")),
                    "meetime")) {
                holder.callTypeImage.setVisibility(View.VISIBLE);
            } else {
                holder.callTypeImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves the image name as a drawable resource by name in the app package, and an empty name
     * hides the view. getIdentifier returns 0 when no drawable has that name.
     */
    public final void loadImage(String imageName, ImageView imageView) {
        String image = this.templateAttrs.getImage(imageName);
        if (TextUtils.isEmpty(image)) {
            imageView.setVisibility(View.GONE);
        } else {
            int identifier = AppConfig.getAppContext().getResources()
                    .getIdentifier(image, "drawable", AppConfig.getAppContext().getPackageName());
            imageView.setImageResource(identifier);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the three texts to the theme's primary and secondary colours, then applies two
     * highlight sources: the clicked index stored on the entry and the "focusItemIdx" field value.
     * Unlike other field entries, "focusItemIdx" is compared directly rather than used as a data
     * key. Both sources are zero-based, so a stored "2" highlights the third row. Only leftText is
     * checked; primaryText and secondaryText must exist.
     */
    public final void updateSelectedColors(ViewHolder holder, int index) {
        if (holder == null || holder.leftText == null) {
            VaLog.logWarning(TAG, "setViewDefaultSelcetColor() params is not valide");
            return;
        }
        Context context = holder.leftText.getContext();
        EmuiService emuiService = VoiceRouter.getService(EmuiService.class);
        int leftColor = emuiService.resolveColor(context, android.R.attr.textColorPrimary,
                R.color.emui_color_text_primary);
        int rightColor = emuiService.resolveColor(context, android.R.attr.textColorSecondary,
                R.color.emui_color_text_secondary);
        holder.leftText.setTextColor(leftColor);
        holder.primaryText.setTextColor(leftColor);
        holder.secondaryText.setTextColor(rightColor);

        if (entry != null && entry.getEntryPropertyMap() != null) {
            highlightIfIndexMatches(holder, entry.getEntryPropertyMap().get(INDEX), index);
        }
        if (fields != null) {
            highlightIfIndexMatches(holder, fields.get("focusItemIdx"), index);
        }
    }

    /**
     * A null expected index never matches. For digit strings, equalsIgnoreCase behaves like
     * equals.
     */
    public final void highlightIfIndexMatches(final ViewHolder holder, String expectedIndex, int actualIndex) {
        String current = String.valueOf(actualIndex);
        if (expectedIndex != null && expectedIndex.equalsIgnoreCase(current)) {
            setSelectedColor(holder);
        }
    }

    /**
     * 设置item的点击事件
     * @param holder 目标view holder
     * @param index 目标view的下标
     */
    public final void setItemClickListener(final ViewHolder holder, final int index) {
        // The click first disables the entry, so each entry accepts one row selection. A second
        // tap on any row, before or after the report, is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!entry.isEnabled()) {
                    VaLog.logi(TAG, "item entry not enabled");
                    return;
                }
                VaLog.logi(TAG, "click item and notifyUiManipulation");
                entry.setEnabled(false);
                // 将点击的内容项的索引存入到该entry的属性当中
                Map<String, String> propertyMap = entry.getEntryPropertyMap();
                // Creates the property map when the entry has none. Storing the index on the
                // entry, not in the adapter, is what lets updateSelectedColors keep the highlight
                // after rebinding.
                if (null == propertyMap) {
                    propertyMap = new ArrayMap<>();
                    entry.setEntryPropertyMap(propertyMap);
                }
                // Stored zero-based, while sendItemResponse reports the same row one-based.
                propertyMap.put(INDEX, String.valueOf(index));

                setSelectedColor(holder);

                // 延迟30ms后通过接口把点击的index传出去
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // holder、entry不空时上报
                        if (holder != null && entry != null) {
                            CommonOperationReport.setSceneType(entry.getViewType());
                            // A null click result makes sendItemResponse report "item".
                            sendItemResponse(entry.getCardTitleId(), index, null);
                        }
                    }
                }, 30);
            }
        });
    }

    /**
     * Icon clicks check the enabled flag but neither disable the entry nor store an index. Icons
     * can therefore be clicked repeatedly, and a row can still be selected afterwards.
     */
    public final void setIconClickListeners(final ViewHolder holder, final int index) {
        //右侧图标
        holder.rightImage.setOnClickListener(v -> {
            if (!entry.isEnabled()) {
                VaLog.logi(TAG, "click image entry which is disable");
                return;
            }
            CommonOperationReport.setSceneType(entry.getViewType());
            VaLog.logi(TAG, "click imageRight and notifyUiManipulation {}", index);
            sendItemResponse(entry.getCardTitleId(), index,
                    templateAttrs.getImageClickValue("imageRight"));
        });
        //复制图标
        holder.copyImage.setOnClickListener(v -> {
            if (!entry.isEnabled()) {
                VaLog.logi(TAG, "click image entry which is disable");
                return;
            }
            CommonOperationReport.setSceneType(entry.getViewType());
            VaLog.logi(TAG, "click imageRight and notifyUiManipulation {}", index);
            sendItemResponse(entry.getCardTitleId(), index,
                    templateAttrs.getImageClickValue("imageCopy"));
        });
    }

    /**
     * 更新设置某一个txt view的颜色（高亮）
     * @param holder 目标view holder
     */
    public final void setSelectedColor(TextSelectListAdapter.ViewHolder holder) {
        // 获得应用上下文
        Context context = AppConfig.getAppContext();
        // The highlight uses the application context's resources and theme, not the row's context.
        // The same colour goes to the primary and secondary texts, and leftText keeps its default
        // colour.
        holder.primaryText.setTextColor(context.getResources().getColor(R.color.contact_detail_item_selected_no_dark_style, context.getTheme()));
        holder.secondaryText.setTextColor(context.getResources().getColor(R.color.contact_detail_item_selected_no_dark_style, context.getTheme()));
    }

    /**
     * Builds the response under getTemplateName, so a subclass changes the template reported. The
     * list item index is one-based, so position 0 sends 1. Every key and value of the row is
     * copied, and then "clickResult" is added: the given value, or "item" when it is empty. An
     * out-of-range index logs an error and sends nothing.
     */
    public final void sendItemResponse(String cardTitleId, int itemIdx, String clickResult) {
        Optional<Map<String, String>> dataValMap = getItem(itemIdx);
        if (!dataValMap.isPresent()) {
            VaLog.loge(TAG, "notifyUiManipulation dataValMap is null");
            return;
        }
        CardOperationResponse response =
                new CardOperationResponse(getTemplateName(), cardTitleId);
        // 将实体类的索引添加进去
        response.addListItemIndex(itemIdx + 1);
        // 触发点击事件的数据传出去
        for (Map.Entry<String, String> entry : dataValMap.get().entrySet()) {
            response.addPayloadProperty(entry.getKey(), entry.getValue());
        }

        // 告知点击的是哪个控件
        if (!TextUtils.isEmpty(clickResult)) {
            response.addPayloadProperty("clickResult", clickResult);
        } else {
            response.addPayloadProperty("clickResult", "item");
        }
        AppManager.SDK.submitUiAction(response);
    }

    /**
     * 列表的控件
     */
    static class ViewHolder {
        public View itemView;  // 列表项的根view
        public TextView leftText;   // 列表内容左侧序号
        public TextView primaryText;  // 列表内容主标签
        public TextView secondaryText; // 列表内容副标签
        public View twoLinesLayout; // 包裹主副标签的view
        public View bottomLineView; // 底部的需要显示的分割下划线
        public ImageView rightImage;  // 右侧图标-图片
        public ImageView copyImage;  // 复制图标-图片
        public TextView tagText;   // 文本标签
        public ImageView callTypeImage; // 通话类型图标

        /**
         * Finds each child once per inflated row. Binding null-checks leftText, tagText and
         * callTypeImage, but uses bottomLineView, twoLinesLayout, rightImage and copyImage without
         * a check, so the row layout must contain those.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;

            leftText = itemView.findViewById(R.id.left_tv);
            primaryText = itemView.findViewById(R.id.text1);
            secondaryText = itemView.findViewById(R.id.text2);
            twoLinesLayout = itemView.findViewById(R.id.twolines_layout);
            bottomLineView = itemView.findViewById(R.id.sv_view_buttom_lineView);
            rightImage = itemView.findViewById(R.id.image_right);
            copyImage = itemView.findViewById(R.id.image_copy);
            tagText = itemView.findViewById(R.id.tag);
            callTypeImage = itemView.findViewById(R.id.call_type_img);
        }
    }

    /**
     * Used as the first argument of every CardOperationResponse this adapter builds;
     * PageTextSelectAdapter overrides it.
     */
    public String getTemplateName()
    {
        return "TextSelectListCard";
    }
}
