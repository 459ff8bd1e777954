/*
 * Sends one user's queued events to the tracker as a form-encoded HTTP POST. The queue is cleared
 * only once the data is delivered or saved to a backup file. commit gets the post body from
 * TrackingEvents, and send opens a new connection for each attempt using the URL from
 * TrackingConfig. A network failure is retried up to three more times and then falls back to
 * writing the body to a file. A reply counts as accepted when its text contains "ok" anywhere; a
 * reply without it is not retried and makes commit throw.
 */
package com.ZenvaNia.api;

import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TrackingTransport {

	/**
	 * Sent only as part of the User-Agent header.
	 */
	private final static double VERSION = 1.1;
	private final TrackingConfig config;

	private TrackingTransport(TrackingConfig config) {
		this.config = config;
	}

    public static TrackingTransport of(TrackingConfig config) {
		return new TrackingTransport(config);
	}

	/**
	 * An empty or null body returns false with no request made. cleanup runs only after send
	 * succeeds, so when an exception is thrown the events stay queued for a later commit.
	 */
	public boolean commit(TrackingEvents events) throws TrackingException {

		String post = events.getEventQueuePostData(this.config);

		if (Strings.isNullOrEmpty(post))
			return false;

		if (!send(post))
			throw new TrackingException("tracking data transport failed.");

		// clean up events
		events.cleanup();
		return true;
	}

	private boolean send(String postData) throws TrackingException {
		// retry if able..
		return send(0, postData);

	}

	/**
	 * i counts attempts from 0, so recursion stops at i = 3 after four network attempts in all.
	 * Each attempt calls getUrl again, which may re-resolve DNS and picks a random address, so
	 * retries can reach different servers.
	 */
	private boolean send(int i, String postData) throws TrackingException {

		HttpURLConnection connection = null;

		try {

			connection = (HttpURLConnection) new URL(this.config.getTrackerUrl().getUrl()).openConnection();
	   		// set timout of connection
   			connection.setReadTimeout(this.config.getConnectionTimeout() * 1000);
	   		connection.setRequestProperty("User-Agent", "HoneyTracks Tracker Library for Java  v" + VERSION);
	   		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	   		connection.setRequestProperty("Content-Length", "" +  postData.length());
			// set parameter for POST request
	   		connection.setDoOutput(true);
	   		connection.setRequestMethod("POST");

			// add parameters
	   		OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
	   		wr.write(postData);
	   		wr.flush();
			wr.close();

			// read the response
			InputStream dataStream = connection.getInputStream();
	   		BufferedReader reader = new BufferedReader(new InputStreamReader(dataStream));
			StringBuilder responseBuffer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				responseBuffer.append(line);
				responseBuffer.append('\r');
			}
			reader.close();
			dataStream.close();
			// close connection
			connection.disconnect();

			// request is valid if the response contains "ok"
			return (responseBuffer.toString().indexOf("ok") >= 0);

		} catch (IOException e) {
			if (connection != null)
				connection.disconnect();
			// on failed request try to resend it
			if (i >= 3) {

				// if no backup path give up..
				if (this.config.getEventBackupPath() == null)
					throw new TrackingException("tracking data transport failed for " + postData, e);

				// The backup path is joined to the millisecond time with no separator added, so
				// "/tmp/bk/" and 1234567 give "/tmp/bk/1234567.data"; the line inside is prefixed
				// with the time in seconds.
				try {
					// ... or try to backup post
					long millis = System.currentTimeMillis();
					long seconds = System.currentTimeMillis() / 1000;

					String fileName = this.config.getEventBackupPath() + millis + ".data";

					FileOutputStream fstream = new FileOutputStream(fileName);
					PrintStream printStream = new PrintStream(fstream);
					// add current unixtime to data
					printStream.println(seconds + ": " + postData);
					printStream.flush();
					printStream.close();

					// A successful backup counts as delivery, so commit goes on to clean up the
					// queued events.
					return true;

				} catch (IOException e1) {
					// report both the network and the backup failure
					throw new TrackingException("tracking data transport failed and backing up failed " +
						"(Network IOException: " + e.getMessage() + ", Backup File IOException: " + e1.getMessage() + ")");
				}
			} else {
				// retry request
				return send(i + 1, postData);
			}

		} catch (ConfigException e) {
			// Config errors, such as a failed DNS lookup in TrackingUrl, are not retried and are
			// rethrown as TrackingException.
			if (connection != null)
				connection.disconnect();
			// throw all ConfigExceptions as TrackingException
			throw new TrackingException("config exception caught, ", e);
		}
	}

}
