/*
 * Binds a robot chat message to a CustomHyperLinkTextView. When the message text equals the
 * robot_help_can_do string, bind hands the entry's action listener to the ClickableSpanImpl and
 * formats that string with robot_help_can_do_link. setHighlightSpan then makes the last match a
 * clickable, bold, link-coloured span. Any other text is set plain, and bind also keeps the item
 * view's enabled state in step with the entry.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.robotmessage;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.ClickableSpanImpl;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.RobotMessageViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.entry.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.viewholder.BaseViewHolder;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomHyperLinkMovementMethod;
import com.huawei.vassistant.platform.ui.mainui.view.widget.CustomHyperLinkTextView;

import java.util.Locale;

public class RobotMessageViewHolder extends BaseViewHolder {

    /**
     * Created once per holder and reused on every bind; only its action listener is replaced, and
     * only for the help-can-do message.
     */
    public ClickableSpan clickSpan;

    public CustomHyperLinkTextView textView;

    public RobotMessageViewEntry messageEntry;


    public RobotMessageViewHolder(Context context, View itemView) {
        super(context, itemView);
        clickSpan = new ClickableSpanImpl(mContext);
        // The cast requires tv_robot_text to be a CustomHyperLinkTextView; bind checks for null
        // before using it.
        textView = (CustomHyperLinkTextView) mView.findViewById(R.id.tv_robot_text);

    }

    /**
     * Formats regex with linkText and marks the last occurrence of linkText. For example, "Tap %s" with
     * "here" gives "Tap here " (9 characters), so the span runs from 4 to 8 and stays below the
     * length.
     */
    public final void highlightLastMatch(String regex, String linkText) {
        // 末尾补空格，使链接文字的结束位置小于文本长度
        String needMatchString = String.format(Locale.ENGLISH, regex, linkText) + " ";
        // lastIndexOf picks the final occurrence when the formatted text repeats the link text.
        int findIndex = needMatchString.lastIndexOf(linkText);

        // 找到链接文字时才设置高亮
        if (findIndex != -1) {
            setHighlightSpan(textView, clickSpan, needMatchString,
                    findIndex, findIndex + linkText.length());
        }
    }


    @Override
    public void bind(ViewEntry entry, String requestId) {
        RobotMessageViewEntry messageViewEntry = null;
        if (entry instanceof RobotMessageViewEntry) {
            messageViewEntry = (RobotMessageViewEntry) entry;
        }
        if (messageViewEntry == null) {
            VaLog.log("RobotMessageViewHolder", "robotMessageViewEntry is null");
            return;
        }

        this.messageEntry = messageViewEntry;

        if (textView != null) {
            // Focus is turned on before each bind because the link path turns it off in
            // setHighlightSpan; a later plain message on the same recycled holder gets it back.
            textView.setFocusable(true);
            // 针对机器人高链文案进行点击事件处理，其他文字显示
            if (mContext.getString(R.string.robot_help_can_do).equals(messageViewEntry.getText())) {
                if (clickSpan instanceof ClickableSpanImpl) {
                    ((ClickableSpanImpl) clickSpan).setActionListener(messageViewEntry.getOnActionListener());
                }
                highlightLastMatch(mContext.getString(R.string.robot_help_can_do),
                        mContext.getString(R.string.robot_help_can_do_link));
            } else {
                // 常规文本显示，不具备点击事件，设置给textView的内容
                textView.setText(messageViewEntry.getText());
            }
        }

        // A disabled entry disables the view; an enabled entry restores a view disabled by an earlier bind.
        if (!messageViewEntry.isEnabled() && mView != null) {
            mView.setEnabled(false);
            mView.setClickable(false);
        } else if (mView != null && !mView.isEnabled()) {
            mView.setEnabled(true);
        }
    }



    /**
     * 设置高链Span
     *
     * @param startIndex 起始position
     * @param endIndex 末尾position
     */
    public final void setHighlightSpan(TextView textView, ClickableSpan clickSpan,
                                    String text, int startIndex, int endIndex) {

        // End is exclusive and must stay strictly below the length: a link ending the string, say
        // end 8 on an 8-character text, falls back to plain text, hence the padding space in
        // highlightLastMatch.
        if (startIndex >= 0 && startIndex < endIndex && endIndex < text.length()) {
            // 创建带Span的串并设置位置
            SpannableString clickString = new SpannableString(text);
            // The click, typeface and colour spans share one range and are exclusive at both ends,
            // so text inserted at either edge does not take the link style.
            clickString.setSpan(clickSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 给高链文字增加粗体效果
            TypefaceSpan boldSpan = new TypefaceSpan("HwChinese-medium");
            clickString.setSpan(boldSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(VaUtils.getThemeColor(mContext,
                    R.color.attr_text_color_link));
            clickString.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(clickString);
            // Touches reach the ClickableSpan through this movement method; the following lines
            // switch off the view's own focus, click and long click.
            textView.setMovementMethod(CustomHyperLinkMovementMethod.getInstance());
            // 禁止获取焦点
            textView.setFocusable(false);
            textView.setClickable(false);
            textView.setLongClickable(false);
        } else {
            // 常规文本显示，不具备点击事件，设置给textView的内容
            textView.setText(text);
        }
    }

}
