package io.stream.func;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

/** Hands a thresholding stream and a fixed buffer to IOUtils and returns the buffer. */
public final class OutputStreamCopier implements IOFunction<ThresholdingOutputStream, UnsynchronizedByteArrayOutputStream> {
    /**
     * Every apply call returns this same instance, so results of repeated calls share one buffer.
     */
    private final UnsynchronizedByteArrayOutputStream buffer;

    /**
     * Constructs a new instance.
     *
     * @param bufferFromSupplier the buffer returned by this function.
     */
    public OutputStreamCopier(final UnsynchronizedByteArrayOutputStream bufferFromSupplier) {
        this.buffer = bufferFromSupplier;
    }

    @Override
    public UnsynchronizedByteArrayOutputStream apply(final ThresholdingOutputStream input) throws IOException {
        // Any IOException from this call propagates, and the buffer is then not returned.
        IOUtils.copy(buffer.toInputStream(), input);
        return buffer;
    }

}
