package com.huawei.vassistant.phonebase.bean.common;

/**
 * A custom response sound that ResponseSoundManager's controllers load and play.
 */
public class ResponseSoundBean {
}
