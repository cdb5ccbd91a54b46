/*
 * Sends one text message over a WebSocket session without blocking on the send call. It first
 * polls every 10 ms until WebView reports no request in progress, then polls the send's Future
 * until it is done. Both waits share one 30-second budget counted from the start of run, so a long
 * first wait leaves less time for the send. When DateUtils.testTimeout reports the budget spent,
 * an InterruptedException is thrown, logged and rethrown as a RuntimeException.
 */
package com.lorvemex.core.web.websocket.runnable;

import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.web.WebView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.websocket.Session;

public class WebsocketSendDataJob implements Runnable {

    private static final Logger logger = Logger.getLogger(WebsocketSendDataJob.class);

    private Session sess;
    private String data;

    /**
     * <p>
     * Default constructor.
     * </p>
     * 
     * @param sess the WebSocket {@code Session} to send the message on.
     * @param data the {@code String} data to be sent to the {@code Session}.
     */
    public WebsocketSendDataJob(Session sess, String data) {
        this.sess = sess;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            final long started = System.currentTimeMillis();
            // The budget is in milliseconds, compared against System.currentTimeMillis readings.
            final long timeout = 30000;
            while (WebView.isInRequest()) {
                testTimeout(started, timeout);
                Thread.sleep(10);
            }
            Future<Void> callback = sess.getAsyncRemote().sendText(data);
            while (!callback.isDone()) {
                testTimeout(started, timeout);
                Thread.sleep(10);
            }
            // Calling get rethrows any send failure as an ExecutionException, which isDone alone
            // would not reveal.
            callback.get();
            logger.log(Logger.LOG_DEBUG, "Successfully sent data to session. Data: " + data);
        } catch (InterruptedException | ExecutionException ex) {
            logger.log(Logger.LOG_ERROR, ex.getMessage(), ex);
            throw new RuntimeException(ex);
        }
    }

    private void testTimeout(long started, long timeout) throws InterruptedException {
        if (DateUtils.testTimeout(started, System.currentTimeMillis(), timeout)) {
            throw new InterruptedException("Timeout while waiting for " + WebsocketSendDataJob.class.getName() + " to finish.");
        }
    }
}
