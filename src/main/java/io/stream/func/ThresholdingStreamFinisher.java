package io.stream.func;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.output.ThresholdingOutputStream;

/**
 * Stateless consumer. The private constructor means INSTANCE is the only instance.
 */
public final class ThresholdingStreamFinisher implements IOConsumer<ThresholdingOutputStream> {

    /** Singleton instance. Do not add other instances. */
    public static final ThresholdingStreamFinisher INSTANCE = new ThresholdingStreamFinisher();

    /**
     * Constructs a new instance. Don't use this directly.
     */
    private ThresholdingStreamFinisher() {
    }

    @Override
    public void accept(final ThresholdingOutputStream input) throws IOException {
        IOUtils.close(input);
    }
}
