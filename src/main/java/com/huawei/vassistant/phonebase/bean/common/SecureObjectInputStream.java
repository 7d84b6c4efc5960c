/*
 * Deserializes objects but refuses any class whose name fails a whitelist check in resolveClass. A
 * caller may plug in a SecureFilter through setSecureFilter. Names it accepts are resolved first,
 * then names of classes from SecureObject.getAllowedClasses, then the fixed names in SECURE_STRS.
 */
package com.huawei.vassistant.phonebase.bean.common;

import com.huawei.vassistant.phonebase.SecureObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 安全检查的
 */
public final class SecureObjectInputStream extends ObjectInputStream {
    public static final Class[] SECURE_OBJECTS = SecureObject.getAllowedClasses();
    public static final String[] SECURE_STRS = new String[] {
        // Arrays 返回值
        "java.util.Arrays$ArrayList",
    };

    public SecureFilter secureFilter;

    public SecureObjectInputStream() throws SecurityException, IOException {
    }

    public SecureObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    public void setSecureFilter(SecureFilter secureFilter) {
        this.secureFilter = secureFilter;
    }

    @Override
    public Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        if (secureFilter != null && secureFilter.containClass(name)) {
            return super.resolveClass(desc);
        }
        for (Class secureClass : SECURE_OBJECTS) {
            if (secureClass.getName().equals(name)) {
                return super.resolveClass(desc);
            }
        }
        for (String secureClass : SECURE_STRS) {
            if (secureClass.equals(name)) {
                return super.resolveClass(desc);
            }
        }
        throw new ClassNotFoundException(desc.getName() + " not find");
    }
}
