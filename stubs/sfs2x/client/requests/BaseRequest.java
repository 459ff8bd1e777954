// Stand-in for the SmartFox client's request base type: a request is the message it sends
// to the server (see sfs2x.client.core.Wire).
package sfs2x.client.requests;

import sfs2x.client.core.BaseEvent;

public abstract class BaseRequest {
    private final BaseEvent message;

    BaseRequest(BaseEvent message) {
        this.message = message;
    }

    public BaseEvent getMessage() {
        return message;
    }
}
