/*
 * Stores named values and carries them through Java serialization as per-item byte arrays, which
 * are decoded only when asked for. Live objects sit in a transient map. On serialization,
 * writeObject encodes each one into its own byte array in a second map, and only that byte map is
 * written. After deserialization the live map starts empty, and getData decodes a key's bytes on
 * first request, caches the object and drops the bytes. A one-permit semaphore lets only one of
 * getData, setData, removeData and writeObject run at a time. setData and removeData also clear a
 * key's stored bytes, so an older encoded copy is not decoded later.
 */
package com.lorvemex.core.data;

import com.lorvemex.core.classloader.ApplicationClassLoader;
import com.lorvemex.core.utilities.EmptyLoggerManager;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.objectCache.ObjectInputStreamWithLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Represents a serializable map of data items.
 */
public class ManagedDataMap implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(ManagedDataMap.class);

    /**
     * Live values by key. The field is transient, so default serialization skips it and readObject
     * recreates it empty.
     */
    private transient Map<String, Object> data = new HashMap<String, Object>();
    /**
     * Serialized bytes per key, filled by writeObject and consumed lazily by getData after
     * deserialization. A key can sit in both maps until getData, setData or removeData drops its
     * bytes.
     */
    private Map<String, byte[]> serializedDynamicEntities = new HashMap<String, byte[]>();
    /**
     * One permit, so only one of getData, setData, removeData or writeObject touches the maps at a
     * time.
     */
    private Semaphore mutex = new Semaphore(1);
    
    /**
     * Read-only summary of one serialized item, as returned by getSerializedDataInfo: its key, the
     * live value's class when known, and its encoded length.
     */
    public static class DataInfo {
        private String name;
        private Class<?>originalType;
        private long sizeInBytes;
        public DataInfo(String name, Class<?> originalType, long sizeInBytes) {
            this.name = name;
            this.originalType = originalType;
            this.sizeInBytes = sizeInBytes;
        }
        public String getName() {
            return name;
        }
        public Class<?> getOriginalType() {
            return originalType;
        }
        public long getSizeInBytes() {
            return sizeInBytes;
        }
    }

    /**
     * Gets the data.
     *
     * @param key the key
     * @return the data
     */
    public Object getData(String key) {
        boolean acquired = false;
        try {
            Object retVal;
            mutex.acquire();
            acquired = true;
            // A live value wins over stored bytes. A key mapped to null also returns null, which
            // looks the same as a missing key.
            if (data.containsKey(key)) {
                retVal = data.get(key);
            }
            else if (serializedDynamicEntities.containsKey(key)) {
                try {
                    // The bytes are removed only after decoding succeeds, so a failed decode keeps
                    // the item for later calls.
                    byte[] b = serializedDynamicEntities.get(key);
                    ByteArrayInputStream bais = new ByteArrayInputStream(b);
                    // Decodes with the thread's context loader when it is an
                    // ApplicationClassLoader, otherwise with the default ApplicationClassLoader
                    // instance.
                    ClassLoader classloader = Thread.currentThread().getContextClassLoader();
                    if (!(classloader instanceof ApplicationClassLoader)) {
                        classloader = ApplicationClassLoader.getDefaultInstance();
                    }
                    ObjectInputStreamWithLoader ois = new ObjectInputStreamWithLoader(bais, classloader);
                    retVal = ois.readObject();
                    // Caching the decoded object means later calls return the same instance
                    // instead of decoding again.
                    data.put(key, retVal); // need to hold onto this one.
                    serializedDynamicEntities.remove(key);
                }
                catch (Exception e) {
                    // Any decoding failure is logged and returns null.
                    getLogger().log(Logger.LOG_ERROR, "Error deserializing data item for key=" + key, e);
                    retVal = null;
                }
            }
            else {
                retVal = null;
            }
            return retVal;
        }
        catch (InterruptedException e) {
            // An interrupted wait returns null without looking at either map.
            return null;
        }
        finally {
            // Release runs only when acquire succeeded.
            if (acquired) {
                mutex.release();
            }
        }
    }

    /**
     * Sets the data.
     *
     * @param key the key
     * @param data the data
     */
    public void setData(String key, Object data)
    {
        boolean acquired = false;
        try {
            mutex.acquire();
            acquired = true;
            this.data.put(key, data);
            // make sure we clean up any cached data as we want the latest version.
            this.serializedDynamicEntities.remove(key);
        }
        catch (InterruptedException e) {
            // An interrupted wait abandons the write and leaves both maps unchanged.
            return;
        }
        finally {
            if (acquired) {
                mutex.release();
            }
        }
    }

    /**
     * Removes the data.
     *
     * @param key the key
     */
    public void removeData(String key) {
        boolean acquired = false;
        try {
            mutex.acquire();
            acquired = true;
            // Both maps must be cleared; bytes left behind would let getData decode the old value
            // again.
            data.remove(key);
            serializedDynamicEntities.remove(key);
        }
        catch (InterruptedException e) {
            return;
        }
        finally {
            if (acquired) {
                mutex.release();
            }
        }
    }

    private Logger getLogger() {
        // The static logger is shared by all instances. It is looked up again by runtime class
        // whenever it is null or an EmptyLoggerManager.EmptyLogger.
        if (logger == null || (logger instanceof EmptyLoggerManager.EmptyLogger)) {
            logger = Logger.getLogger(this.getClass());
        }
        return logger;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // writeObject cannot throw InterruptedException, so it waits without interruption. Holding
        // the permit keeps the maps stable while the live items are encoded and written.
        mutex.acquireUninterruptibly();
        try {
            // Each live item gets its own ObjectOutputStream, so its bytes can be decoded alone by
            // key. The bytes also stay in this object's byte map afterwards.
            for (String key : data.keySet()) {
                Object dataItem = data.get(key);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                try {
                    oos.writeObject(dataItem);
                }
                catch (NotSerializableException ex) {
                    // Logs which key failed, then rethrows, which ends serialization. Items
                    // encoded earlier in the loop keep their new bytes.
                    getLogger().log(Logger.LOG_ERROR, "Failed to serialize managed data item: " + key + " of type: " + dataItem.getClass().getName());
                    throw ex;
                }
                byte[] b = baos.toByteArray();
                serializedDynamicEntities.put(key, b);
            }
            // Writes only the non-transient fields: the byte map and the semaphore, whose single
            // permit is held at this point.
            out.defaultWriteObject();
        }
        finally {
            mutex.release();
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        data = new HashMap<String, Object>(); // set the transient value up.
        // The semaphore read back was captured while writeObject held its only permit, so it would
        // have no permits. A fresh one-permit semaphore replaces it.
        mutex = new Semaphore(1);
    }
    
    /**
     * Lists every key that has stored bytes, with sizeInBytes taken from the byte array length.
     * The type is filled in only when a non-null live value also exists, as right after
     * writeObject. After deserialization a key's type is null until getData decodes it, and
     * decoding removes the key from this listing.
     */
    public Map<String,DataInfo> getSerializedDataInfo() {
        Map<String,DataInfo> results = new HashMap<String, DataInfo>();
        for (Map.Entry<String, byte[]> entry : serializedDynamicEntities.entrySet()) {
            Class<?> originalType = null;
            if (data.containsKey(entry.getKey())) {
                Object value = data.get(entry.getKey());
                if (value!=null) {
                    originalType = value.getClass();
                }
            }
            results.put(entry.getKey(), new DataInfo(entry.getKey(), originalType, entry.getValue().length));
        }
        return results;
    }
}
