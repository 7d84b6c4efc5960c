/*
 * Reads text from an InputStream one line at a time by wrapping it in a BufferedReader and an
 * Apache Commons IO LineIterator, decoding as UTF-8 unless another charset is passed. readLine
 * returns null once the iterator is used up, has been closed, or was never created. close releases
 * the iterator and clears the field, so later reads also return null.
 */
package com.huawei.hiassistant.platform.base.util;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.LineIterator;

/**
 * SafeBufferedReader
 *
 */
public class SafeBufferedReader {
    public static final String TAG = "SafeBufferReader";
    /**
     * LineIterator
     */
    public LineIterator mLineIterator;

    /**
     * 使用UTF-8编码构造
     *
     * @param input InputStream
     */
    @SuppressLint("NewApi")
    public SafeBufferedReader(InputStream input) {
        this(input, StandardCharsets.UTF_8);
    }

    /**
     * 有参构造
     *
     * @param input InputStream
     * @param encoding Charset
     */
    public SafeBufferedReader(InputStream input, Charset encoding) {
        // A null stream or charset leaves mLineIterator null, so the instance then acts as an
        // empty reader: readLine returns null and close does nothing.
        if (input == null || encoding == null) {
            return;
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input, encoding));
        mLineIterator = new LineIterator(bufferedReader);
    }

    /**
     * 关闭IO
     *
     * @throws IOException 异常
     */
    public void close() throws IOException {
        if (mLineIterator == null) {
            return;
        }
        // Clearing the field in finally means a close that throws still leaves the reader in the
        // closed state.
        try {
            mLineIterator.close();
        } finally {
            mLineIterator = null;
        }
    }

    /**
     * 获取读取的数据
     *
     * @return 数据内容
     * @throws IOException 异常
     */
    public String readLine() throws IOException {
        // LineIterator reports read failures as IllegalStateException, so they are rethrown as
        // IOException to match what a reader's callers expect.
        try {
            if (mLineIterator == null || !mLineIterator.hasNext()) {
                return null;
            }
            return mLineIterator.next();
        } catch (IllegalStateException e) {
            throw new IOException(e);
        }
    }
}
