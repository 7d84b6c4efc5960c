/*
 * Holds the epidemic card data that Gson fills from JSON. All counts arrive as strings, and the
 * news list comes from the timeLine key. EpidemicModelLayout shows statement as the source line
 * and shows the first news entry. EpidemicBoardLayout reads the counts; there, the local province
 * and the local count together decide the board's main figure.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 接收到的疫情细节数据
 *
 */
@Keep
public class EpidemicBean {
    /**
     * Counts are kept as strings. The board shows one as given only when NumberUtil.parseInt reads
     * it above zero; otherwise it shows 0.
     */
    public String currentConfirmedCount;
    public String currentConfirmedIncr;
    public String seriousIncr;
    public String statement;
    public String suspectedIncr;
    /**
     * If this or yesterdayLocalConfirmedCount is null or empty, the board's main figure falls back
     * to seriousIncr with a fixed label.
     */
    public String localProvinceName; // 省份名称
    public String yesterdayLocalConfirmedCount; // 本地昨日新增数据

    /**
     * The JSON key timeLine fills this list. The other fields carry no such annotation, so under
     * Gson's default naming their JSON keys are the field names, and renaming a field changes what
     * gets read.
     */
    @SerializedName("timeLine")
    public List<EpidemicNews> newsList;

    public String getCurrentConfirmedCount() {
        return currentConfirmedCount;
    }

    public String getCurrentConfirmedIncr() {
        return currentConfirmedIncr;
    }

    public String getLocalProvinceName() {
        return localProvinceName;
    }

    public List<EpidemicNews> getNewsList() {
        return newsList;
    }

    public String getSeriousIncr() {
        return seriousIncr;
    }

    public String getStatement() {
        return statement;
    }

    public String getSuspectedIncr() {
        return suspectedIncr;
    }

    public String getYesterdayLocalConfirmedCount() {
        return yesterdayLocalConfirmedCount;
    }

    public void setCurrentConfirmedCount(String currentConfirmedCount) {
        this.currentConfirmedCount = currentConfirmedCount;
    }

    public void setCurrentConfirmedIncr(String currentConfirmedIncr) {
        this.currentConfirmedIncr = currentConfirmedIncr;
    }

    public void setLocalProvinceName(String localProvinceName) {
        this.localProvinceName = localProvinceName;
    }

    public void setNewsList(List<EpidemicNews> newsList) {
        this.newsList = newsList;
    }

    public void setSeriousIncr(String seriousIncr) {
        this.seriousIncr = seriousIncr;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public void setSuspectedIncr(String suspectedIncr) {
        this.suspectedIncr = suspectedIncr;
    }

    public void setYesterdayLocalConfirmedCount(String yesterdayLocalConfirmedCount) {
        this.yesterdayLocalConfirmedCount = yesterdayLocalConfirmedCount;
    }
}
