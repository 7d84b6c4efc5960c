/*
 * Carries a query with a line name, an integer type that defaults to 0, a target package and a
 * list of response texts that starts null. The accessors read and write the fields directly with
 * no checks.
 */
package com.huawei.vassistant.phoneaction.payload.navigation;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class TranspotationQueryBean extends Payload {
    public String lineName;
    public String packageName;
    public List<ResponseBean> responses;
    public int type;

    public String getLineName() { return this.lineName; }

    public String getPackageName() { return this.packageName; }

    public List<ResponseBean> getResponses() { return this.responses; }

    public int getType() { return this.type; }

    public void setLineName(String lineName) { this.lineName = lineName; }

    public void setPackageName(String packageName) { this.packageName = packageName; }

    public void setResponses(List<ResponseBean> responses) { this.responses = responses; }

    public void setType(int type) { this.type = type; }
}
