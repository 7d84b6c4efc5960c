package com.huawei.vassistant.phoneaction;

import com.huawei.vassistant.router.UnitTag;

/**
 * The phone action unit
 */
@UnitTag
public class PhoneActionUnit extends BasePhoneActionUnit {
}
