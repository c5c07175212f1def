/*
 * Stand-in for the Firebase Realtime Database client: a node of the JSON tree. Children are in key
 * order (integer keys first), or by the value of one child when the query orders by it.
 */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value;
    List<DataSnapshot> children = new ArrayList<>();

    DataSnapshot(String key, Object value, final String orderByChild) {
        this.key = key;
        this.value = value;
        if (value instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) value).keys();
            while (keys.hasNext()) {
                String name = keys.next();
                children.add(new DataSnapshot(name, ((JSONObject) value).opt(name), null));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), ((JSONArray) value).opt(i), null));
            }
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                int order = orderByChild == null ? 0 : compareValues(a.childValue(orderByChild), b.childValue(orderByChild));
                return order != 0 ? order : compareValues(keyValue(a.key), keyValue(b.key));
            }
        });
    }

    private Object childValue(String name) {
        return value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
    }

    private static Object keyValue(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return key;
        }
    }

    /** Firebase's order: nothing, false, true, numbers, strings, then objects. */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (rankA == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (rankA == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null || v == JSONObject.NULL) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    public long getChildrenCount() {
        return children.size();
    }

    public Iterable<DataSnapshot> getChildren() {
        return children;
    }

    /**
     * Fills the class's public fields from the node's children of the same name.
     */
    public <T> T getValue(Class<T> valueType) {
        // A node that is not a JSON object gives null in this stub, unlike Firebase, which
        // converts a leaf value such as a string or number to the asked class.
        if (!(value instanceof JSONObject)) return null;
        try {
            T object = valueType.newInstance();
            for (Field field : valueType.getFields()) {
                Object v = childValue(field.getName());
                if (Modifier.isStatic(field.getModifiers()) || rank(v) == 0) continue;
                Class<?> type = field.getType();
                // Any value goes into a String field through String.valueOf here, where Firebase
                // fails on a number; field types other than these four, such as double, boxed
                // numbers or nested classes, throw here though Firebase maps them.
                if (type == String.class) field.set(object, String.valueOf(v));
                else if (type == long.class) field.setLong(object, ((Number) v).longValue());
                else if (type == int.class) field.setInt(object, ((Number) v).intValue());
                else if (type == boolean.class) field.setBoolean(object, (Boolean) v);
                else throw new DatabaseException("Can't convert " + field.getName(), null);
            }
            return object;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new DatabaseException("Can't convert " + key + " to " + valueType.getName(), e);
        }
    }
}
