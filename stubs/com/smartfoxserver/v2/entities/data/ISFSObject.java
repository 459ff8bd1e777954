// Stand-in for the SmartFox data API's ISFSObject: a map of named values.
package com.smartfoxserver.v2.entities.data;

import java.util.Collection;

/**
 * Declares only some of SmartFox's ISFSObject methods; putFloat, for one, is on SFSObject alone
 * here.
 */
public interface ISFSObject {
    boolean containsKey(String key);

    Boolean getBool(String key);

    Integer getInt(String key);

    Long getLong(String key);

    Float getFloat(String key);

    String getUtfString(String key);

    ISFSObject getSFSObject(String key);

    ISFSArray getSFSArray(String key);

    Collection<Integer> getIntArray(String key);

    Collection<Long> getLongArray(String key);

    Collection<String> getUtfStringArray(String key);

    void putBool(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putUtfString(String key, String value);

    void putUtfStringArray(String key, Collection<String> value);

    String getDump();
}
