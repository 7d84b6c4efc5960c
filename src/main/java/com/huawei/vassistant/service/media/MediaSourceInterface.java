package com.huawei.vassistant.service.media;

import android.net.Uri;

/**
 * 音频播放资源定义接口
 */
public interface MediaSourceInterface {
    /**
     * 获取视频文件路径
     *
     * @return 文件路径
     */
    Uri getSourceUri();
}
