package com.huawei.vassistant.base;

public final class R {
}
