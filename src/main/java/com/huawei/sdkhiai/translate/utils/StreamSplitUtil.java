/*
 * Splits a byte array into consecutive chunks of a fixed size, with any shorter remainder as the
 * last chunk.
 */
package com.huawei.sdkhiai.translate.utils;

import java.util.ArrayList;
import java.util.List;

public class StreamSplitUtil {
    /**
     * splitSize must be positive, because zero causes a division by zero. A null or empty array
     * gives an empty list. For example, 10 bytes with splitSize 4 give chunks of 4, 4 and 2 bytes.
     */
    public static synchronized List<byte[]> getListByteArray(byte[] bigByteArray, int splitSize) {
        List<byte[]> sourceList = new ArrayList<>(); // final result

        if (bigByteArray == null) {
            return sourceList;
        }
        // step 1 total part
        int totalNum = bigByteArray.length / splitSize;
        // step 2 split to small byte array
        for (int index = 0; index < totalNum; index++) {
            byte[] temp = new byte[splitSize];
            int startIndex = index * splitSize;
            for (int i = 0; i < splitSize; i++) {
                temp[i] = bigByteArray[startIndex + i];
            }
            sourceList.add(temp);
        }
        // step 3 the remain part
        if (totalNum * splitSize < bigByteArray.length) {
            // The remainder is whatever is left after the whole chunks. For example, 10 - 2*4 = 2
            // bytes are copied from index 8.
            int remainSize = bigByteArray.length - totalNum * splitSize;
            byte[] temp = new byte[remainSize];

            for (int i = 0; i < remainSize; i++) {
                temp[i] = bigByteArray[i + totalNum * splitSize];
            }
            sourceList.add(temp);
        }
        return sourceList;
    }

}
