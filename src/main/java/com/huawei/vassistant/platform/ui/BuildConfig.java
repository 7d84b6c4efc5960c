package com.huawei.vassistant.platform.ui;

public final class BuildConfig {
}
