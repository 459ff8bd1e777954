// Stand-in for the SmartFox data API's SFSObject: a serializable map of named values that keeps
// what was put (arrays as lists). A getter gives null for an absent key and reads any stored
// number as the type asked for, since the server sends some keys as Int in one message and as
// Long in another.
package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SFSObject implements ISFSObject, Serializable {
    private static final long serialVersionUID = 1L;
    private final Map<String, Object> data = new LinkedHashMap<>();

    @Override
    public boolean containsKey(String key) {
        return data.containsKey(key);
    }

    @Override
    public Boolean getBool(String key) {
        return (Boolean) data.get(key);
    }

    @Override
    public Integer getInt(String key) {
        // SmartFox's getInt, getLong and getFloat cast the stored value and throw on a mismatched
        // type; here any Number converts, and intValue wraps a long past int range, 4294967297
        // giving 1.
        Number value = (Number) data.get(key);
        return value == null ? null : value.intValue();
    }

    @Override
    public Long getLong(String key) {
        Number value = (Number) data.get(key);
        return value == null ? null : value.longValue();
    }

    @Override
    public Float getFloat(String key) {
        Number value = (Number) data.get(key);
        return value == null ? null : value.floatValue();
    }

    @Override
    public String getUtfString(String key) {
        return (String) data.get(key);
    }

    @Override
    public ISFSObject getSFSObject(String key) {
        return (ISFSObject) data.get(key);
    }

    @Override
    public ISFSArray getSFSArray(String key) {
        return (ISFSArray) data.get(key);
    }

    @Override
    public Collection<Integer> getIntArray(String key) {
        Collection<?> values = (Collection<?>) data.get(key);
        if (values == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (Object value : values) {
            list.add(((Number) value).intValue());
        }
        return list;
    }

    @Override
    public Collection<Long> getLongArray(String key) {
        Collection<?> values = (Collection<?>) data.get(key);
        if (values == null) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        for (Object value : values) {
            list.add(((Number) value).longValue());
        }
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Collection<String> getUtfStringArray(String key) {
        return (Collection<String>) data.get(key);
    }

    @Override
    public void putBool(String key, boolean value) {
        data.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        data.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        data.put(key, value);
    }

    @Override
    public void putUtfString(String key, String value) {
        data.put(key, value);
    }

    @Override
    public void putUtfStringArray(String key, Collection<String> value) {
        data.put(key, new ArrayList<>(value));
    }

    public void putFloat(String key, float value) {
        data.put(key, value);
    }

    public void putSFSObject(String key, ISFSObject value) {
        data.put(key, value);
    }

    public void putSFSArray(String key, ISFSArray value) {
        data.put(key, value);
    }

    public void putIntArray(String key, Collection<Integer> value) {
        data.put(key, new ArrayList<>(value));
    }

    public void putLongArray(String key, Collection<Long> value) {
        data.put(key, new ArrayList<>(value));
    }

    @Override
    public String getDump() {
        // The map's toString in insertion order, unlike SmartFox's getDump, which prints a
        // formatted dump showing each value's type.
        return data.toString();
    }

    @Override
    public String toString() {
        return getDump();
    }
}
