// Stand-in for the SmartFox data API's ISFSArray: a list of values.
package com.smartfoxserver.v2.entities.data;

public interface ISFSArray {
    int size();

    Object getElementAt(int index);

    ISFSObject getSFSObject(int index);

    ISFSArray getSFSArray(int index);

    String getDump();
}
