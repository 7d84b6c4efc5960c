package com.huawei.vassistant.voiceui;

public final class BuildConfig {
}
