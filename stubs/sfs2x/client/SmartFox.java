// Stand-in for the SmartFox client (SmartFoxServer 2X Java API): a small working client.
// connect() opens a TCP connection on a thread of its own and returns at once; that thread then
// dispatches "connection" {success}, every message from the server ("login", "loginError",
// "extensionResponse") and, when the connection breaks, "connectionLost". disconnect() closes the
// connection without an event. Requests are queued and written by a writer thread. Listeners get
// each event from a copy of the list, so they may add and remove listeners meanwhile.
// The messages are those of sfs2x.client.core.Wire.
package sfs2x.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.Wire;
import sfs2x.client.requests.BaseRequest;

public class SmartFox {
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private volatile Socket socket;
    private volatile BlockingQueue<BaseEvent> outbox;
    private volatile boolean connected = false;

    public SmartFox(boolean debug) {
    }

    public void addEventListener(String type, IEventListener listener) {
        synchronized (listeners) {
            List<IEventListener> list = listeners.get(type);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(type, list);
            }
            list.add(listener);
        }
    }

    public void removeEventListener(String type, IEventListener listener) {
        synchronized (listeners) {
            List<IEventListener> list = listeners.get(type);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void removeAllEventListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void connect(final String host, final int port) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(host, port);
            }
        }, "SmartFox reader");
        reader.setDaemon(true);
        reader.start();
    }

    public void send(BaseRequest request) {
        BlockingQueue<BaseEvent> queue = outbox;
        if (connected && queue != null) {
            queue.add(request.getMessage());
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void readLoop(String host, int port) {
        final Socket s;
        final ObjectOutputStream out;
        ObjectInputStream in;
        try {
            s = new Socket(host, port);
            out = Wire.output(s);
            in = Wire.input(s);
        } catch (IOException e) {
            fire(Wire.message("connection", "success", false, "errorMessage", e.toString()));
            return;
        }
        final BlockingQueue<BaseEvent> queue = new LinkedBlockingQueue<>();
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Wire.write(out, queue.take());
                    }
                } catch (InterruptedException | IOException e) {
                    // The connection is over or broken; the reader reports it.
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "SmartFox writer");
        writer.setDaemon(true);
        writer.start();
        socket = s;
        outbox = queue;
        connected = true;
        fire(Wire.message("connection", "success", true));
        try {
            while (true) {
                fire(Wire.read(in));
            }
        } catch (IOException e) {
            boolean lost = connected;
            connected = false;
            writer.interrupt();
            if (lost) {
                fire(Wire.message("connectionLost", "reason", e.toString()));
            }
        }
    }

    private void fire(BaseEvent evt) {
        List<IEventListener> copy;
        synchronized (listeners) {
            List<IEventListener> list = listeners.get(evt.getType());
            if (list == null) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        for (IEventListener listener : copy) {
            try {
                listener.dispatch(evt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
