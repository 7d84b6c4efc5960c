/*
 * Holds the result of a public-data query: a return code, a description and the list of response
 * namespaces. The shorter constructors all chain into the three-argument one, filling in an empty
 * description, Collections.emptyList() or both for the parts not given. The CloudDataResponse
 * constructor copies the code and description of an internal error response and pairs them with an
 * empty list. Fields are public and also have setters, so callers can change a result after it is
 * built.
 */
package com.huawei.ids.pdk.operator;

import com.huawei.ids.pdk.databean.cloud.CloudDataResponse;
import com.huawei.ids.pdk.databean.cloud.common.ResponseNameSpace;

import java.util.Collections;
import java.util.List;

/**
 * ILinkXXX sdk查询公共数据的返回结果类
 */
public class QueryCloudPublicDataResponse {
    public int mRetCode;

    public String mDescription;

    public List<ResponseNameSpace> mNameSpaces;

    /**
     * 构造方法
     *
     * @param mRetCode 返回码
     * @param mDescription 描述信息
     * @param mNameSpaces NameSpace列表
     */
    public QueryCloudPublicDataResponse(int mRetCode, String mDescription, List<ResponseNameSpace> mNameSpaces) {
        this.mRetCode = mRetCode;
        this.mDescription = mDescription;
        this.mNameSpaces = mNameSpaces;
    }

    /**
     * 构造方法（描述信息为空，NameSpace列表为空）
     *
     * @param retCode 返回码
     */
    public QueryCloudPublicDataResponse(int retCode) {
        // Delegates to the two-argument constructor, so the result ends up with description "" and
        // an empty namespace list.
        this(retCode, "");
    }

    /**
     * 构造方法（NameSpace列表为空）
     *
     * @param retCode 返回码
     * @param description 描述信息
     */
    public QueryCloudPublicDataResponse(int retCode, String description) {
        // Collections.emptyList() is immutable, so code that adds namespaces must first call
        // setNameSpaces with a modifiable list.
        this(retCode, description, Collections.emptyList());
    }

    /**
     * 构造方法（描述信息为空）
     *
     * @param retCode 返回码
     * @param nameSpaces NameSpace列表
     */
    public QueryCloudPublicDataResponse(int retCode, List<ResponseNameSpace> nameSpaces) {
        this(retCode, "", nameSpaces);
    }

    /**
     * 构造方法（对应内部返回错误的场景）
     *
     * @param response 内部返回错误的Response
     */
    public QueryCloudPublicDataResponse(CloudDataResponse response) {
        this(response.getRetCode(), response.getDescription(), Collections.emptyList());
    }

    public String getDescription() {
        return mDescription;
    }

    public List<ResponseNameSpace> getNameSpaces() {
        return mNameSpaces;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNameSpaces(List<ResponseNameSpace> nameSpaces) {
        mNameSpaces = nameSpaces;
    }

    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }
}
