// Stand-in for the Firebase Realtime Database client's conversion of Java values (firebase-database
// is not served and its server can't be had). Stored values are String, Long (from whole numbers,
// such as the models' int properties), or a key-ordered map of these. Objects of the app's own
// classes are stored as maps under the names of their getters (getX stores x: the first letter in
// lower case) and public fields, leaving out null properties; they are read back through their
// no-argument constructor (of any access), then setters (setX) and fields, whose types may be
// String, int or Integer.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {
    }

    /** value as stored: whole numbers become Long; null, and objects that hold nothing, become null. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String) {
            return value;
        }
        if (value instanceof Number) {
            // Fractions are cut here (2.5 is stored as 2), whereas Firebase stores a Double.
            return ((Number) value).longValue();
        }
        // A HashMap, ArrayList or Boolean has no getX() or public instance field, so it becomes
        // null here and is not stored (setValue of one removes the location), whereas Firebase
        // stores maps, lists by index and booleans.
        Map<String, Object> node = new TreeMap<>();
        for (Method getter : value.getClass().getMethods()) {
            String property = getterProperty(getter);
            if (property != null) {
                getter.setAccessible(true);
                putChild(node, property, invoke(getter, value));
            }
        }
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                try {
                    putChild(node, field.getName(), field.get(value));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object value) {
        Object child = toNode(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** The property a public getX() names, or null when method is no getter. */
    private static String getterProperty(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = method.getName();
        Class<?> type = method.getReturnType();
        // Only get names a property here: Firebase also reads isX() and honors @Exclude and
        // @PropertyName, which are ignored.
        if (name.startsWith("get") && name.length() > 3 && type != void.class) {
            return lowerFirst(name.substring(3));
        }
        return null;
    }

    private static String lowerFirst(String s) {
        // Only the first letter is lowered (getURL gives uRL); Firebase lowers the whole leading
        // run of capitals, giving url.
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /** A copy of node in plain mutable maps (in node's order), for DataSnapshot.getValue(). */
    static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), plain(e.getValue()));
        }
        return copy;
    }

    /** node read as type; a value of the wrong kind is an error, as in Firebase. */
    static Object convert(Object node, Class<?> type) {
        if (node == null) {
            return null;
        }
        if (type == String.class && node instanceof String) {
            return node;
        }
        if (node instanceof Number) {
            Number n = (Number) node;
            if (type == int.class || type == Integer.class) {
                // No range check: the Long 4294967297 gives 1 here, where Firebase throws
                // DatabaseException.
                return n.intValue();
            }
        }
        if (node instanceof Map && !type.isPrimitive() && !type.getName().startsWith("java.")) {
            return toObject((Map<?, ?>) node, type);
        }
        throw new IllegalArgumentException("Failed to convert a value of type "
                + node.getClass().getName() + " to " + type.getName());
    }

    private static Object toObject(Map<?, ?> node, Class<?> type) {
        Object object;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " does not define a no-argument constructor");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<?, ?> e : node.entrySet()) {
            setProperty(object, (String) e.getKey(), e.getValue());
        }
        return object;
    }

    /** Sets key of object through its public setter, else a field of that name; keys it has neither for are skipped. */
    private static void setProperty(Object object, String key, Object node) {
        for (Method setter : object.getClass().getMethods()) {
            String name = setter.getName();
            if (!Modifier.isStatic(setter.getModifiers()) && setter.getParameterCount() == 1
                    && name.startsWith("set") && name.length() > 3 && lowerFirst(name.substring(3)).equals(key)) {
                setter.setAccessible(true);
                invoke(setter, object, convert(node, setter.getParameterTypes()[0]));
                return;
            }
        }
        for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(key) && !Modifier.isStatic(field.getModifiers())
                        && !Modifier.isTransient(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        field.set(object, convert(node, field.getType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    return;
                }
            }
        }
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /** Firebase's order of values: none, then numbers, then strings, then objects. */
    static int compare(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }
}
