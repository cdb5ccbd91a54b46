package com.lorvemex.core.net;

import java.io.IOException;

/** 
 * Exception class representing an exception that happened in a http conversation interaction.
 */
public class HttpConversationException extends IOException {
    /**
     * This extends IOException so that it passes through the IOException rethrow in
     * HttpConversation unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * For wrapped unexpected errors this holds an internal status code rather than an HTTP status
     * code.
     */
    private int responseCode;

    /**
     * The wait time is zero unless it is supplied through the three-argument constructor or the
     * setter.
     */
    private int waitTimeMillis = 0;

    public HttpConversationException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public HttpConversationException(Throwable t,int responseCode,String message) {
        super(message, t);
        this.responseCode = responseCode;
    }

    /**
     * Constructor with response code, message and wait time parameters.
     * @param responseCode the response code
     * @param message the message
     * @param waitTimeMillis the wait time in milliseconds
     */
    public HttpConversationException(int responseCode, String message, int waitTimeMillis) {
        super(message);
        this.responseCode = responseCode;
        this.waitTimeMillis = waitTimeMillis;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getWaitTimeMillis() {
        return waitTimeMillis;
    }

    /**
     * Sets the wait time.
     * @param waitTimeMillis the wait time in milliseconds
     */
    public void setWaitTimeMillis(int waitTimeMillis) {
        this.waitTimeMillis = waitTimeMillis;
    }

}
