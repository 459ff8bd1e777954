// Stand-in for the SmartFox client's IEventListener: receives the events of a SmartFox client.
package sfs2x.client.core;

import com.smartfoxserver.v2.exceptions.SFSException;

public interface IEventListener {
    void dispatch(BaseEvent evt) throws SFSException;
}
