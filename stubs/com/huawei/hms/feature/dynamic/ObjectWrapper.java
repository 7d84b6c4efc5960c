package com.huawei.hms.feature.dynamic;

/**
 * Stand-in for HMS dynamic loading's com.huawei.hms.feature.dynamic.ObjectWrapper (not served by any
 * registry): wraps an object for an HMS module; here the module runs in this process.
 */
public final class ObjectWrapper implements IObjectWrapper {
    private final Object object;

    private ObjectWrapper(Object object) {
        this.object = object;
    }

    public static IObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }

    @Override
    public Object unwrap() {
        return object;
    }
}
