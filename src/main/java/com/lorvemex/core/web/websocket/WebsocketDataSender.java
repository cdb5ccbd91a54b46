package com.lorvemex.core.web.websocket;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.web.websocket.runnable.WebsocketSendDataJob;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.websocket.Session;

/**
 * <p>
 * Class designed to manage the process of sending data to a Websocket <code>Session</code>. This
 * allows a central location for data to be sent in any such data flows.
 * </p>
 */
public class WebsocketDataSender {

    private String bridgeVersion = null;

    private static Logger logger = Logger.getLogger(WebsocketDataSender.class.getName());

    /**
     * A single worker thread runs send jobs one at a time in submission order, so messages to a
     * session are never interleaved or reordered.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * <p>
     * Default constructor.
     * </p>
     * 
     * @param bridgeVersion the version passed to the JSON serializer.
     */
    public WebsocketDataSender(String bridgeVersion) {
        this.bridgeVersion = bridgeVersion;
    }

    /**
     * <p>
     * Method designed to send a <code>String</code> data message to the <code>Session</code>. Will return {@code false} if an exception is thrown.
     * </p>
     * 
     * @param session an {@code Session}.
     * @param data the {@code String} data to be sent to the {@code Session}.
     * @return {@code true} if the send job is submitted successfully, {@code false} if an exception is thrown.
     */
    public boolean sendData(Session session, String data) {
        try {
            // A true result only means the job was queued; failures or timeouts inside the job
            // happen later on the worker thread and are not reported back here.
            executor.submit(new WebsocketSendDataJob(session, data));
            return true;
        } catch (Exception e) {
            // Reached if the executor rejects the job, for example after it has been shut down.
            logger.log(Logger.LOG_ERROR, "Failed to complete WebsocketSendDataJob.", e);
            return false;
        }
    }

    /**
     * <p>
     * Method designed to send a {@code IEntity} object to the {@code Session}. Will return {@code false} if an exception is thrown.
     * </p>
     *
     * @param session a {@code Session} object.
     * @param entity the {@code IEntity} to send to the {@code Session}.
     * @return {@code true} if the send job is submitted successfully, {@code false} if an exception is thrown.
     */
    public boolean sendDataAsJson(Session session, IEntity entity) {
        try {
            // The serializer is looked up by the bridge version given at construction, so every
            // entity sent through this instance uses the same version.
            String json = JsonSerializerUtil.getInstance(bridgeVersion).getJSON(entity);
            return sendData(session, json);
        } catch (JsonParseException e) {
            logger.log(Logger.LOG_ERROR, "Failed to serialised response message.", e);
            return false;
        }
    }
}
