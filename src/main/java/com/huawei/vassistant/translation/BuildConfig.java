package com.huawei.vassistant.translation;

public final class BuildConfig {
}
