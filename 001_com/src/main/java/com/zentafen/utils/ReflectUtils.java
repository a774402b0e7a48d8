/*
 * Wraps a class and an object so fields can be read by name through reflection. Each read returns
 * a new wrapper around the field's declared type and its value, so reads can be chained. A field
 * is looked up first among public fields, including inherited ones, and then among the declared
 * fields of the class and each superclass. Non-public members are made accessible, and final
 * fields have their FINAL flag cleared before use. Reflection failures surface as the unchecked
 * ReflectException.
 */
package com.zentafen.utils;

import android.os.Build;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * 反射工具类
 */
public final class ReflectUtils {
    private final Object object;
    private final Class<?> type;

    /**
     * Used for static access. The Class itself stands in as the target object, which Field.get
     * ignores for static fields.
     */
    private ReflectUtils(Class<?> type) {
        this(type, type);
    }

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils ofClassName(String className) throws ReflectException {
        return of(loadClass(className));
    }

    public static ReflectUtils of(Class<?> type) throws ReflectException {
        return new ReflectUtils(type);
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public ReflectUtils getFieldValue(String name) {
        try {
            Field field = unlockField(name);
            // For an instance field, the wrapped object must be an instance of the declaring
            // class. The new wrapper's type is the field's declared type, not the value's runtime
            // class.
            return new ReflectUtils(field.getType(), field.get(object));
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    private Field unlockField(String fieldName) throws IllegalAccessException {
        Field field = findField(fieldName);
        // Clears FINAL by rewriting the Field's own modifiers field. If that field does not exist,
        // accessFlags is tried instead on M and above. If that is missing too, the stack trace is
        // printed and the field is returned with FINAL still set.
        if ((field.getModifiers() & Modifier.FINAL) == Modifier.FINAL) {
            try {
                Field modifiersField = Field.class.getDeclaredField("modifiers");
                modifiersField.setAccessible(true);
                modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
            } catch (NoSuchFieldException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Android 6.0的修复方式
                    try {
                        Field modifierField = Field.class.getDeclaredField("accessFlags");
                        modifierField.setAccessible(true);
                        modifierField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                    } catch (NoSuchFieldException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return field;
    }

    private Field findField(String name) {
        Class<?> type = getType();
        try {
            // getField finds public fields, including inherited ones. On failure, the loop checks
            // declared fields from this class up through each superclass. If none match, the
            // original exception from getField is wrapped and thrown.
            return makeAccessible(type.getField(name));
        } catch (NoSuchFieldException exception) {
            do {
                try {
                    return makeAccessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                }
            } while (type != null);
            throw new ReflectException(exception);
        }
    }

    private <T extends AccessibleObject> T makeAccessible(T accessible) {
        if (accessible == null) {
            return null;
        }

        // A public member of a public class is returned unchanged. Anything else gets
        // setAccessible(true) if it is not already accessible.
        if (accessible instanceof Member) {
            Member member = (Member) accessible;
            if (Modifier.isPublic(member.getModifiers()) &&
                    Modifier.isPublic(member.getDeclaringClass().getModifiers())) {

                return accessible;
            }
        }
        if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }
        return accessible;
    }

    private Class<?> getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject() {
        return (T) object;
    }

    /**
     * hashCode, equals and toString delegate to the wrapped object. A wrapper around a null field
     * value therefore throws NullPointerException from them.
     */
    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ReflectUtils
                && object.equals(((ReflectUtils) obj).getObject());
    }

    @Override
    public String toString() {
        return object.toString();
    }

    public static class ReflectException extends RuntimeException {
        private static final long serialVersionUID = 858774075258496016L;

        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(String message, Throwable cause) {
            super(message, cause);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }

    }
}
