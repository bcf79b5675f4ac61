/*
 * Performs a GET through Util.readBinaryFromURL on a daemon thread and keeps the UTF-8 text in
 * volatile fields that other threads read. The caller starts the thread, calls checkTimeout to
 * wait a bounded time, and then tests isCompleted before using getResponse. After a timeout or an
 * I/O error, isCompleted is false.
 */
package oracle.sdovis.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Runs one HTTP GET request on its own thread, so that the caller can give up after a time.
 */
public class HttpGetThread extends Thread {

  private final String url;
  private final String jsessionId;
  private volatile String response;
  private volatile boolean completed;

  public HttpGetThread(String url, String jsessionId) {
    this.url = url;
    this.jsessionId = jsessionId;
    // As a daemon, a request still blocked after the caller gives up does not keep the JVM from
    // exiting.
    setDaemon(true);
  }

  public void run() {
    try {
      response = new String(Util.readBinaryFromURL(url, jsessionId), StandardCharsets.UTF_8);
      // Set after response, so a thread that reads completed as true also sees the response
      // through volatile ordering.
      completed = true;
    } catch (IOException e) {
      completed = false;
    }
  }

  /** Waits at most the time (ms) for the request to end. */
  public void checkTimeout(long millis) {
    try {
      // Returns after the wait even when the thread is still running, so isCompleted must be
      // checked afterwards.
      join(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public boolean isCompleted() {
    return completed;
  }

  public String getResponse() {
    return response;
  }
}
