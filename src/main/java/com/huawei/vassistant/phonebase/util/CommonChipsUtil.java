package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.phonebase.bean.common.ChipsView;

import java.util.Optional;

/**
 * Helpers for the chips (recommended utterances) that the cloud sends.
 */
public class CommonChipsUtil {
    /**
     * 解析推荐语的皮肤与图标数据
     *
     * @param view 平台下发的view数据
     * @return 解析结果，无数据或无法解析时为空
     */
    public static Optional<ChipsView> parseChipsView(Object view) {
        if (view == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(GsonUtils.fromJsonString(GsonUtils.toJson(view), ChipsView.class));
    }
}
