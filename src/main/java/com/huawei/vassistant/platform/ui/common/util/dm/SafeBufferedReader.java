package com.huawei.vassistant.platform.ui.common.util.dm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.LineIterator;

/**
 * Safe buffered reader
 *
 */
public class SafeBufferedReader {
    /**
     * Null once close() has run; readLine() then returns an empty string.
     */
    public LineIterator lineIterator;

    /**
     * Constructor
     *
     * @param input the input stream
     * @param encoding the encoding
     * @throws UnsupportedEncodingException the exception
     */
    public SafeBufferedReader(InputStream input, String encoding) throws UnsupportedEncodingException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input, encoding));
        lineIterator = new LineIterator(bufferedReader);
    }

    /**
     * close the Reader using the close method of the lineIterator
     *
     * @throws IOException the exception
     */
    public void close() throws IOException {
        if (lineIterator == null) {
            return;
        }
        try {
            lineIterator.close();
        } finally {
            // Cleared in finally, so a second close() does nothing even if the first one threw.
            lineIterator = null;
        }
    }

    /**
     * readLine method
     *
     * @return the string
     * @throws IOException the exception
     */
    public String readLine() throws IOException {
        try {
            // Closed or exhausted input yields "", the same value as an empty line, so callers
            // cannot tell end of input this way.
            if (lineIterator == null || !lineIterator.hasNext()) {
                return "";
            }
            return lineIterator.next();
        } catch (IllegalStateException e) {
            // LineIterator reports read failures as IllegalStateException; rewrapping keeps this
            // method's IOException contract.
            throw new IOException(e);
        }
    }
}
