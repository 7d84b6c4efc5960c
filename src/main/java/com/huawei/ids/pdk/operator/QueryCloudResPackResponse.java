/*
 * Carries the outcome of a cloud resource-pack query: a return code, a description and the list of
 * ResPackInfo found. Constructors chain into the three-argument form, using "" for a missing
 * description and the immutable Collections.emptyList() for a missing list. ResourceOperator uses
 * the (code, description) form to report an empty input list as (-2, "input list is empty").
 * Public fields and setters allow later changes.
 */
package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.databean.outer.ResPackInfo;

import java.util.Collections;
import java.util.List;

/**
 * ILink sdk查询资源包信息的返回结果类
 */
public class QueryCloudResPackResponse {
    public int mRetCode;

    public String mDescription;

    public List<ResPackInfo> mResPackInfoList;

    /**
     * 构造方法
     *
     * @param mRetCode 返回码
     * @param mDescription 描述信息
     * @param mResPackInfoList 资源包信息列表
     */
    public QueryCloudResPackResponse(int mRetCode, String mDescription, List<ResPackInfo> mResPackInfoList) {
        this.mRetCode = mRetCode;
        this.mDescription = mDescription;
        this.mResPackInfoList = mResPackInfoList;
    }

    /**
     * 构造方法（对应资源包信息为空的场景）
     *
     * @param retCode 返回码
     */
    public QueryCloudResPackResponse(int retCode) {
        this(retCode, "");
    }

    /**
     * 构造方法（对应资源包信息为空的场景）
     *
     * @param retCode 返回码
     * @param description 描述信息
     */
    public QueryCloudResPackResponse(int retCode, String description) {
        this(retCode, description, Collections.emptyList());
    }

    /**
     * 构造方法（对应资源包信息不为空的场景）
     *
     * @param retCode 返回码
     * @param resPackInfoList 资源包信息列表
     */
    public QueryCloudResPackResponse(int retCode, List<ResPackInfo> resPackInfoList) {
        // Only the description is defaulted here; the given list is stored as passed, including
        // null.
        this(retCode, "", resPackInfoList);
    }

    public String getDescription() {
        return mDescription;
    }

    public List<ResPackInfo> getResPackInfoList() {
        // Returns the stored list reference itself, so changes made through it are seen by this
        // object.
        return mResPackInfoList;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setResPackInfoList(List<ResPackInfo> resPackInfoList) {
        mResPackInfoList = resPackInfoList;
    }

    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }

}
