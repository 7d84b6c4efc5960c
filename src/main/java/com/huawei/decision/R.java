package com.huawei.decision;

public final class R {}
