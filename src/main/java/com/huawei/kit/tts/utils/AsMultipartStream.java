/*
 * Splits a multipart response into parts with the commons-fileupload MultipartStream. Callers call
 * readBoundary until it returns false and read each part with newInputStream. The first
 * readBoundary skips any preamble to find the opening boundary; later calls move past the current
 * part.
 */
package com.huawei.kit.tts.utils;

import org.apache.commons.fileupload.FileUploadBase.FileUploadIOException;
import org.apache.commons.fileupload.MultipartStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 云侧 TTS 应答的 multipart 流（commons-fileupload 的 MultipartStream）
 */
public class AsMultipartStream extends MultipartStream {
    /**
     * Set by the first skipPreamble, whether it is called directly or through readBoundary.
     */
    private boolean isStarted;

    public AsMultipartStream(InputStream input, byte[] boundary, int bufSize) {
        super(input, boundary, bufSize, null);
    }

    /**
     * 读到下一个分隔符：首次调用时找到开头的分隔符（其前可有前导内容），之后读当前部分之后的分隔符
     *
     * @return 后面还有部分时为 true
     * @throws FileUploadIOException 读取失败
     * @throws MalformedStreamException 流格式错误
     */
    @Override
    public boolean readBoundary() throws FileUploadIOException, MalformedStreamException {
        if (!isStarted) {
            try {
                return skipPreamble();
            } catch (IOException e) {
                // The IOException is rethrown as a MalformedStreamException to fit this method's
                // declared exceptions.
                throw new MalformedStreamException(e.getMessage());
            }
        }
        return super.readBoundary();
    }

    @Override
    public boolean skipPreamble() throws IOException {
        isStarted = true;
        return super.skipPreamble();
    }

    /**
     * 当前部分的数据流（读到该部分结束为止）
     *
     * @return 数据流
     * @throws IOException 读取失败
     */
    public InputStream newInputStream() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        readBodyData(body);
        // The whole part is buffered in memory before it is returned.
        return new ByteArrayInputStream(body.toByteArray());
    }
}
