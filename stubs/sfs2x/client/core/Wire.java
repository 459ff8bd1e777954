// Stand-in only (the SmartFox client has no such class): the wire format shared by the stand-in
// SmartFox client and the stand-in game server. Each message, both ways, is one BaseEvent written
// with Java serialization. Client to server: "login" {userName, password, zoneName, params} and
// "extension" {cmd, params}. Server to client, dispatched to the listeners as they come: "login",
// "loginError" {errorMessage} and "extensionResponse" {cmd, params}. Each side opens its output
// stream before its input stream (the input stream waits for the other side's stream header).
package sfs2x.client.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public final class Wire {

    private Wire() {
    }

    /** A message of the given type; the arguments are given as key, value, key, value, ... */
    public static BaseEvent message(String type, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new BaseEvent(type, arguments);
    }

    public static ObjectOutputStream output(Socket socket) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        return out;
    }

    public static ObjectInputStream input(Socket socket) throws IOException {
        return new ObjectInputStream(socket.getInputStream());
    }

    public static void write(ObjectOutputStream out, BaseEvent message) throws IOException {
        synchronized (out) {
            out.writeObject(message);
            // Forget what was written: a data object changed after it was sent goes out afresh.
            out.reset();
            out.flush();
        }
    }

    public static BaseEvent read(ObjectInputStream in) throws IOException {
        try {
            return (BaseEvent) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }
}
