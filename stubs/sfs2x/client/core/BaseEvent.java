// Stand-in for the SmartFox client's BaseEvent: a type and its arguments. It is also the message
// that travels between the stand-in client and the stand-in game server (see Wire).
package sfs2x.client.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String type;
    private final HashMap<String, Object> arguments;

    public BaseEvent(String type, Map<String, Object> arguments) {
        this.type = type;
        this.arguments = new HashMap<>(arguments);
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }
}
