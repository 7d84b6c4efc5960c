/*
 * Identity function over any object, shared through one instance since the constructor is private;
 * apply runs the input through the library's identity function and returns the same reference it
 * was given.
 */
package io.stream.func.identity;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;

/** An identity function. */
public final class IdentityStreamFunction implements IOFunction<Object, Object> {

    /** The singleton instance. */
    public static final IdentityStreamFunction INSTANCE = new IdentityStreamFunction();

    /**
     * Constructs the singleton instance.
     */
    private IdentityStreamFunction() {
    }

    @Override
    public Object apply(final Object input) throws IOException {
        IOFunction.identity().apply(input);
        return input;
    }

}
