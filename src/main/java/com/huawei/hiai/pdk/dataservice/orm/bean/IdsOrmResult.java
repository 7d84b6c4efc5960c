/*
 * Reads an ORM reply from a Bundle into a result code, a number and a Parcelable list, and offers
 * typed getters on top. Missing keys fall back to code -1, number 0 and a null list, and a null
 * bundle yields those same defaults.
 */
package com.huawei.hiai.pdk.dataservice.orm.bean;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * IDS ORM 应答：结果码（-1 表示失败）、数值结果和查询列表
 */
public class IdsOrmResult {
    public static final String KEY_RESULT_CODE = "orm_result_code";

    public static final String KEY_RESULT_NUMBER = "orm_result_number";

    public static final String KEY_RESULT_LIST = "orm_result_list";

    public int mResultCode = -1;

    public long mResultNumber;

    public ArrayList<? extends Parcelable> mResultList;

    /**
     * 从 provider 的应答 Bundle 解析
     *
     * @param bundle 应答
     * @return 结果
     */
    public static IdsOrmResult fromBundle(Bundle bundle) {
        IdsOrmResult result = new IdsOrmResult();
        if (bundle == null) {
            return result;
        }
        // Set before reading so the items in the Parcelable list can be unmarshalled with this
        // class's loader.
        bundle.setClassLoader(IdsOrmResult.class.getClassLoader());
        result.mResultCode = bundle.getInt(KEY_RESULT_CODE, -1);
        result.mResultNumber = bundle.getLong(KEY_RESULT_NUMBER, 0L);
        result.mResultList = bundle.getParcelableArrayList(KEY_RESULT_LIST);
        return result;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public long getResultLong() {
        return mResultNumber;
    }

    public int getResultInt() {
        // The narrowing cast keeps the low 32 bits, so 4294967297L reads as 1.
        return (int) mResultNumber;
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> ArrayList<T> getResultList() {
        return (ArrayList<T>) mResultList;
    }
}
