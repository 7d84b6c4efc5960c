package com.huawei.vassistant.ui.oneshot;

/**
 * One Shot训练结束判断帮助类
 */
public class OneShotTrainFinishHelper extends BaseOneShotTrainFinishHelper {
}
