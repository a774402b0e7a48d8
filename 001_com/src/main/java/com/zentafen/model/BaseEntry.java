/*
 * Copies an entry's own fields into an Android Parcel and back by reflection, so subclasses need
 * no hand-written per-field code. Both generate2Parcel and generateFromParcel walk the same list
 * from parcelFields and must run on the same concrete class, since the parcel holds values only
 * and no field names. A field added, removed, renamed or retyped between writing and reading
 * shifts every later value. IllegalAccessException becomes an unchecked IllegalStateException.
 */
package com.zentafen.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the entries. Subclasses that are Parcelable write and read their own fields with
 * generate2Parcel and generateFromParcel: every non-static, non-transient field declared below
 * BaseEntry, from the top class down, each class's fields in name order. Fields of other
 * types than primitives, their boxes, String, Serializable and Parcelable are left out.
 */
public class BaseEntry {

    /**
     * getDeclaredFields has no fixed order, so sorting by name makes the writer and the reader
     * agree. Names are unique within one class, so the order is total.
     */
    private static final Comparator<Field> FIELD_ORDER = new Comparator<Field>() {
        @Override
        public int compare(Field f1, Field f2) {
            return f1.getName().compareTo(f2.getName());
        }
    };

    protected void generate2Parcel(Object entry, Parcel parcel) {
        for (Field field : parcelFields(entry.getClass())) {
            try {
                Class<?> type = field.getType();
                // For primitive fields get returns a boxed value, which the casts below unbox.
                Object value = field.get(entry);
                if (type == int.class) {
                    parcel.writeInt((Integer) value);
                } else if (type == long.class) {
                    parcel.writeLong((Long) value);
                } else if (type == double.class) {
                    parcel.writeDouble((Double) value);
                } else if (type == float.class) {
                    parcel.writeFloat((Float) value);
                } else if (type == boolean.class) {
                    // Booleans are written as 1 or 0, and generateFromParcel turns any nonzero int
                    // back into true.
                    parcel.writeInt((Boolean) value ? 1 : 0);
                } else if (type == short.class) {
                    // Short and char are widened to int here and narrowed again on read, so the
                    // value comes back unchanged.
                    parcel.writeInt((Short) value);
                } else if (type == byte.class) {
                    parcel.writeByte((Byte) value);
                } else if (type == char.class) {
                    parcel.writeInt((Character) value);
                } else if (type == String.class) {
                    parcel.writeString((String) value);
                } else {
                    // Everything else here is Serializable or Parcelable. writeValue writes a type
                    // tag before the value and also accepts null.
                    parcel.writeValue(value);
                }
            } catch (IllegalAccessException e) {
                // Should not occur, because parcelFields has already made every listed field
                // accessible.
                throw new IllegalStateException(e);
            }
        }
    }

    protected void generateFromParcel(Object entry, Parcel parcel) {
        // readValue needs this loader to find the entry's own Parcelable and Serializable classes.
        ClassLoader loader = entry.getClass().getClassLoader();
        for (Field field : parcelFields(entry.getClass())) {
            try {
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(entry, parcel.readInt());
                } else if (type == long.class) {
                    field.setLong(entry, parcel.readLong());
                } else if (type == double.class) {
                    field.setDouble(entry, parcel.readDouble());
                } else if (type == float.class) {
                    field.setFloat(entry, parcel.readFloat());
                } else if (type == boolean.class) {
                    field.setBoolean(entry, parcel.readInt() != 0);
                } else if (type == short.class) {
                    field.setShort(entry, (short) parcel.readInt());
                } else if (type == byte.class) {
                    field.setByte(entry, parcel.readByte());
                } else if (type == char.class) {
                    field.setChar(entry, (char) parcel.readInt());
                } else if (type == String.class) {
                    field.set(entry, parcel.readString());
                } else {
                    field.set(entry, parcel.readValue(loader));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Returns a new list on each call. Nothing is cached, so reflection runs for every write and
     * every read.
     */
    private static List<Field> parcelFields(Class<?> clazz) {
        List<Class<?>> classes = new ArrayList<>();
        // The loop climbs from the concrete class and inserts each class at index 0, so the top
        // class comes first. For C extends B extends BaseEntry it adds C and then B, giving [B,
        // C]. It stops before BaseEntry and before Object.
        for (Class<?> c = clazz; c != null && c != BaseEntry.class && c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        List<Field> result = new ArrayList<>();
        for (Class<?> c : classes) {
            Field[] fields = c.getDeclaredFields();
            Arrays.sort(fields, FIELD_ORDER);
            for (Field field : fields) {
                int mod = field.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                Class<?> type = field.getType();
                // Boxed primitives pass through the Serializable test. An interface type such as
                // List fails it and is left out, while ArrayList passes.
                if (type.isPrimitive() || type == String.class
                        || Serializable.class.isAssignableFrom(type)
                        || Parcelable.class.isAssignableFrom(type)) {
                    // Private fields need this before get and set can touch them.
                    field.setAccessible(true);
                    result.add(field);
                }
            }
        }
        return result;
    }
}
