/*
 * Deserializes objects while limiting which classes may be loaded: resolveClass checks each
 * descriptor name against a fixed prefix allowlist before delegating to the standard lookup, and
 * otherwise throws ClassNotFoundException, which stops the read. Array descriptors are reduced to
 * their element type first, so arrays of allowed classes also pass.
 */
package com.huawei.nis.android.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 安全的读取数据流.
 */
public class SecureObjectInputStream extends ObjectInputStream {
    /**
     * 无参构造方法.
     *
     * @throws IOException           通常产生IO异常
     * @throws SecurityException     通常产生安全异常
     */
    public SecureObjectInputStream() throws IOException, SecurityException {
        super();
    }

    /**
     * 带参构造方法.
     *
     * @param inputStream 输入参数 输入数据流
     * @throws IOException   通常产生IO异常
     */
    public SecureObjectInputStream(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    @Override
    public Class<?> resolveClass(ObjectStreamClass desc)
            throws ClassNotFoundException, IOException {
        if (isAllowedClass(desc.getName())) {
            return super.resolveClass(desc);
        } else {
            throw new ClassNotFoundException(desc.getName() + " not found");
        }
    }

    private static boolean isAllowedClass(String name) {
        String className = name;
        // For example "[[Ljava.lang.String;" becomes "java.lang.String", while a primitive array
        // such as "[I" leaves "I", which matches no prefix and is rejected.
        if (className.startsWith("[")) {
            while (className.startsWith("[")) {
                className = className.substring(1);
            }
            if (className.startsWith("L") && className.endsWith(";")) {
                className = className.substring(1, className.length() - 1);
            }
        }
        return className.startsWith("java.lang.") || className.startsWith("java.util.")
                || className.startsWith("com.huawei.");
    }
}
