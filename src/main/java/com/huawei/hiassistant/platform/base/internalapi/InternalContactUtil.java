package com.huawei.hiassistant.platform.base.internalapi;

import android.content.Context;

import com.huawei.hiassistant.platform.base.bean.VoiceContact;
import com.huawei.hiassistant.platform.base.util.ContactUtils;

import java.util.Optional;

/**
 * InternalContactUtil
 *
 */
public class InternalContactUtil {
    /**
     *
     * @return contacts info string
     * @param ctx ctx
     */
    public static String getContactsInfoWithLimit(Context ctx) {
        // All contacts are read through getAllContactsMapInfo before the limit is applied, so the
        // full contact map is loaded on every call.
        return ContactUtils.getContactsInfoWithLimit(false, ContactUtils.getAllContactsMapInfo(ctx)).toString();
    }

    /**
     * 根据联系人id 联系人关系，返回电话号码列表
     *
     * @param ctx Context
     * @param slotJson slotJson
     * @return VoiceContact
     */
    public static Optional<VoiceContact> getPhoneNumberListById(Context ctx, String slotJson) {
        return ContactUtils.getPhoneNumberListById(ctx, slotJson);
    }
}
