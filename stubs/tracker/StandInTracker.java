// Stand-in for the tracking endpoint that com.ZenvaNia.api posts its events to (TrackingTransport):
// a plain HTTP endpoint on port 80 of the tracker's host (the app's TrackingConfig names it, from
// the system property zenvania.tracker.host). It keeps each post's form body, decoded, and answers
// it with "ok" (tests may set another answer). A plain socket: the JDK's HttpServer finds no context
// for the path "//?ApiKey=..." that TrackingUrl makes.
// Start: main, or new StandInTracker().start() and stop().
package tracker;

import com.ZenvaNia.api.TrackingConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class StandInTracker {
    public static final int PORT = 80;

    /** The answer to each post. */
    public volatile String answer = "ok";
    private final List<String> posts = new ArrayList<>();
    private final String host;
    private ServerSocket serverSocket;

    public StandInTracker() throws Exception {
        host = new TrackingConfig("", 0, null).getTrackerUrl().getIpAddress();
    }

    public static void main(String[] args) throws Exception {
        StandInTracker tracker = new StandInTracker().start();
        System.out.println("Stand-in tracker on " + tracker.host + ":" + PORT);
    }

    public StandInTracker start() throws IOException {
        serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName(host));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        try (Socket socket = serverSocket.accept()) {
                            receive(socket);
                        }
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        }, "tracker").start();
        return this;
    }

    /** Stops it if it runs. */
    public void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
    }

    /** The bodies received so far, URL-decoded, e.g. "ApiKey=k&Events[0][Name]=User::Login&...". */
    public synchronized List<String> posts() {
        return new ArrayList<>(posts);
    }

    private void receive(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
        int length = 0;
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        char[] body = new char[length];
        int n = 0;
        for (int r; n < length && (r = in.read(body, n, length - n)) > 0; ) {
            n += r;
        }
        synchronized (this) {
            posts.add(URLDecoder.decode(new String(body, 0, n), "UTF-8"));
        }
        byte[] text = answer.getBytes("UTF-8");
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + text.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(text);
        out.flush();
    }
}
