/*
 * Carries a result message to the gallery; only cmd has no default, so it stays null until setCmd
 * is called.
 */
package com.huawei.vassistant.phoneaction.gallery;

/**
 * 发送给图库的结果消息
 *
 */
public class HivoiceToGalleryResult {
    /**
     * 设备Id
     */
    public String deviceId = "";

    /**
     * 会话Id
     */
    public String hwSessionId = "";

    /**
     * 消息Id
     */
    public String hwMsgId = "1";

    /**
     * 错误码
     */
    public String errorCode = "0";

    /**
     * 错误信息
     */
    public String errorMsg = "OK";

    /**
     * cmd
     */
    public String cmd;

    /**
     * 设置命令
     *
     * @param cmd 命令
     */
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        // Only cmd is included, so the ids and error fields never show up in this text.
        return "HivoiceToGalleryResult{" + ", cmd='" + cmd + '\'' + '}';
    }
}
