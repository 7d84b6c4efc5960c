/*
 * Pairs a list of PoiInfoBean results with an integer result code.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import java.util.List;

public class PoiResultBean {
    public List<PoiInfoBean> poiInfoBeanList;
    /**
     * Defaults to 0, while the list has no default and stays null until set.
     */
    public int resultCode = 0;

    public List<PoiInfoBean> getPoiInfoBeanList() { return this.poiInfoBeanList; }

    public int getResultCode() { return this.resultCode; }

    public void setPoiInfoBeanList(List<PoiInfoBean> poiInfoBeanList) { this.poiInfoBeanList = poiInfoBeanList; }

    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
}
