// Stand-in for the SmartFox data API's SFSArray: a serializable list of values (see SFSObject).
package com.smartfoxserver.v2.entities.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SFSArray implements ISFSArray, Serializable {
    private static final long serialVersionUID = 1L;
    private final List<Object> data = new ArrayList<>();

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public Object getElementAt(int index) {
        return data.get(index);
    }

    @Override
    public ISFSObject getSFSObject(int index) {
        return (ISFSObject) data.get(index);
    }

    @Override
    public ISFSArray getSFSArray(int index) {
        return (ISFSArray) data.get(index);
    }

    public void addSFSObject(ISFSObject value) {
        data.add(value);
    }

    public void addSFSArray(ISFSArray value) {
        data.add(value);
    }

    /**
     * The list's plain toString, unlike SmartFox's getDump, which prints a formatted dump showing
     * each value's type.
     */
    @Override
    public String getDump() {
        return data.toString();
    }

    @Override
    public String toString() {
        return getDump();
    }
}
