package com.huawei.voiceball;

public final class BuildConfig {
}
