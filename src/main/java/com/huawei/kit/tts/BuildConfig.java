package com.huawei.kit.tts;

public final class BuildConfig {
}
