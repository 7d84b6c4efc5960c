/*
 * Fills the four-number epidemic board from an EpidemicBean. The constructor inflates the board
 * layout into this view and caches its four number views and four label views, which setBoardData
 * then writes. The main slot shows yesterday's local count labelled with the province, or shows
 * seriousIncr with a fixed label when local data is missing. The other three slots show the
 * current increase, the suspected increase and the current confirmed count, each passed through
 * validNumberOrZero.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;

/**
 * 疫情数字面板布局
 */
public class EpidemicBoardLayout extends LinearLayout {

    public TextView mainNumberView;
    public TextView currentIncrNumberView;
    public TextView suspectedNumberView;
    public TextView currentConfirmedNumberView;

    public TextView mainLabelView;
    public TextView boardText02View;
    public TextView boardText03View;
    public TextView boardText04View;

    public EpidemicBoardLayout(Context context) {
        this(context, null);
    }

    public EpidemicBoardLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpidemicBoardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true must come before the findViewById calls, because those
        // calls search the children added here.
        LayoutInflater.from(context).inflate(R.layout.layout_epidemic_board, this, true);
        mainNumberView = (TextView)findViewById(R.id.tv_board_num01);
        currentIncrNumberView = (TextView)findViewById(R.id.tv_board_num02);
        suspectedNumberView = (TextView)findViewById(R.id.tv_board_num03);
        currentConfirmedNumberView = (TextView)findViewById(R.id.tv_board_num04);

        mainLabelView = (TextView)findViewById(R.id.tv_board_text01);
        boardText02View = (TextView)findViewById(R.id.tv_board_text02);
        boardText03View = (TextView)findViewById(R.id.tv_board_text03);
        boardText04View = (TextView)findViewById(R.id.tv_board_text04);
    }

    public void setBoardData(EpidemicBean epidemicBean) {
        VaLog.logInfoOrError("EpidemicBoardLayout", "setBoardData");
        // A null bean leaves whatever the board showed before untouched.
        if (epidemicBean == null) {
            VaLog.logWarning("EpidemicBoardLayout", "bean is null!");
            return;
        }

        // 本地数据缺失时，改为显示 seriousIncr 数据
        if (isLocalDataMissing(epidemicBean)) {
            mainNumberView.setText(validNumberOrZero(epidemicBean.getSeriousIncr()));
            mainLabelView.setText(R.string.epidemic_serious_incr);
        } else {
            // Example: count "12" with a province set shows "12" under a label built from the
            // province through epidemic_num_suffix. Count "12" with an empty province takes the
            // seriousIncr branch instead.
            mainNumberView.setText(validNumberOrZero(epidemicBean.getYesterdayLocalConfirmedCount()));
            mainLabelView.setText(getContext().getString(
                    R.string.epidemic_num_suffix, epidemicBean.getLocalProvinceName()));
        }

        currentIncrNumberView.setText(validNumberOrZero(epidemicBean.getCurrentConfirmedIncr()));
        suspectedNumberView.setText(validNumberOrZero(epidemicBean.getSuspectedIncr()));
        currentConfirmedNumberView.setText(validNumberOrZero(epidemicBean.getCurrentConfirmedCount()));
    }

    /**
     * Returns the original string, not the parsed number, whenever NumberUtil.parseInt reads it as
     * above zero. For example, "120" stays "120", while "0" or "-4" becomes "0", and the rejected
     * text is logged.
     */
    public final String validNumberOrZero(String srcText) {
        if (NumberUtil.parseInt(srcText) > 0) {
            return srcText;
        }
        VaLog.logInfoOrError("EpidemicBoardLayout", "srcText:" + srcText);
        return String.valueOf(0); // 非正数时显示为0
    }

    /**
     * True when either the local count or the province name is null or empty. Both are needed,
     * because the label uses the province and the number uses the count.
     */
    public final boolean isLocalDataMissing(EpidemicBean epidemicBean) {
        return TextUtils.isEmpty(epidemicBean.getYesterdayLocalConfirmedCount())
                || TextUtils.isEmpty(epidemicBean.getLocalProvinceName());
    }
}
