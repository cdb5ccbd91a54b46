/*
 * Wraps a writer supplied later so that successful writes lead, after a short delay, to one
 * DATA_AVAILABLE broadcast to the queue's own listeners and to every listener on the readers it
 * has handed out. A write passes through WriterWrapper to the inner writer and then calls
 * writeNotify. writeNotify arms a one-shot task on the shared Timer unless a task is already
 * pending. That task clears the pending flag and runs sendStatus on the timer thread. The readers
 * carry no data and serve only as holders of listeners. A wrapper's IQueueWriter methods throw
 * QueueException until setWriter has been called.
 */
package com.lorvemex.core.queues.notify;

import com.lorvemex.core.queues.IListeningQueueReader;
import com.lorvemex.core.queues.IQueue;
import com.lorvemex.core.queues.IQueueInformation;
import com.lorvemex.core.queues.IQueueListener;
import com.lorvemex.core.queues.IQueueReader;
import com.lorvemex.core.queues.IQueueReaderListener;
import com.lorvemex.core.queues.IQueueWriter;
import com.lorvemex.core.queues.IQueueWriterWrapper;
import com.lorvemex.core.queues.QueueException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A queue-like object that wraps a normal writer. After data is written, the queue listeners
 * and the listeners of its readers are sent a DATA_AVAILABLE status after a short delay.
 */
public class QueueWriteNotifier<K> implements IQueue<K>{
	
	/**
	 * Returned by getQueueType as this queue's type name.
	 */
	public static final String REMOTE_QUEUE_WRITER_NOTIFIER = "RemoteQueueWriterNotifier";
    /**
     * Delay between the write that finds no task pending and the broadcast; later writes inside
     * that window share the same broadcast.
     */
    public static final int NOTIFICATION_DELAY_MS = 100;
    private static final long serialVersionUID = -1;
    /**
     * Starts empty; readers read this field directly, so renaming through setQueueName is seen by
     * readers already handed out.
     */
    private String queueName = "";
    private String queueID;
    /**
     * Set to RUNNING in the constructor, and no method of this class changes it.
     */
    private Status status;
    /**
     * Queue-level listeners, keyed by the ID that addListener returns; the map is synchronized
     * because the timer thread reads it while callers change it.
     */
    private Map<String, IQueueListener> listeners;
    /**
     * Readers handed out by getReader, keyed by reader ID; sendStatus walks this map to reach each
     * reader's listeners.
     */
    private Map<String, NotifyingReader> readers;
    /**
     * One background thread runs every notification task; after destroy cancels it,
     * java.util.Timer rejects any new schedule call with IllegalStateException.
     */
    private Timer timer;
    /**
     * True while a notification task is scheduled but has not yet started; volatile because
     * TimerListener clears it on the timer thread without holding the lock that writeNotify takes.
     */
    private volatile boolean timerRunning = false;
    private static Logger logger = Logger.getLogger(QueueWriteNotifier.class.getName());
    
    public QueueWriteNotifier(){
        queueID = StringUtils.getVMID();
        status = Status.RUNNING;
        listeners = Collections.synchronizedMap(new HashMap<String, IQueueListener>());
        readers = Collections.synchronizedMap(new HashMap<String, NotifyingReader>());
        // The no-argument Timer constructor starts a non-daemon thread, which keeps running until
        // destroy cancels it.
        timer = new Timer();
    }
    
    public Status getQueueStatus() throws QueueException {
        return status;
    }

    public String getQueueID() throws QueueException {
        return queueID;
    }

    public String getQueueName() throws QueueException {
        return queueName;
    }
    
    public void setQueueName(String n) throws QueueException{
    	queueName = n;
    }

    public String getQueueType() {
        return REMOTE_QUEUE_WRITER_NOTIFIER;
    }

    /**
     * Each call returns a new wrapper with no inner writer; wrappers are not recorded anywhere in
     * this queue.
     */
    public IQueueWriter<K> getWriter() throws QueueException {
        return new WriterWrapper();
    }

    public boolean removeWriter(String queueWriterID) throws QueueException{
        throw new UnsupportedOperationException();
    }
    
    /**
     * The reader is registered before it is returned, so any listener the caller adds to it
     * receives the next broadcast.
     */
    public IQueueReader<K> getReader() throws QueueException {
    	NotifyingReader nr = new NotifyingReader();
        readers.put(nr.getQueueReaderID(), nr);
        return nr;
    }
    
    /**
     * Clearing the reader's listeners first means a broadcast that has already copied the reader
     * list finds nothing to call on this reader; returns true for any ID it finds.
     */
    public boolean removeReader(String queueReaderID) throws QueueException{
        NotifyingReader nr = readers.get(queueReaderID);
        nr.close();
        readers.remove(queueReaderID);
        return true;
    }

    public void clear() throws QueueException {
        throw new UnsupportedOperationException();
    }
    
    /**
     * The reader map is emptied and the timer is cancelled; queue listeners stay in place.
     */
    public synchronized void destroy() throws QueueException{
        // Readers are dropped without being closed, so their listener maps stay filled but no
        // longer receive broadcasts.
        readers.clear();
        // Left marked as pending, so a later write schedules nothing on the cancelled timer.
        timerRunning = true;
        // Discards any scheduled notification; a task that is already running still finishes.
        timer.cancel();
    }
    
    public String addListener(IQueueListener l) throws QueueException{
        // Each call makes a new VM-unique ID, so adding the same listener twice registers it twice
        // and it receives every broadcast twice.
        String listenerID = StringUtils.getVMID();
        listeners.put(listenerID, l);
        return listenerID;
    }
    
    public boolean removeListener(String queueListenerID) throws QueueException{
        // True only when the ID was registered.
        return listeners.remove(queueListenerID) != null;
    }
    
    public final void removeAllListeners() throws QueueException{
        listeners.clear();
    }

    public IQueueInformation getQueueInformation() throws QueueException{
        return this;
    }
    
    /**
     * Synchronized with destroy, so the flag check, the flag set and the schedule happen together;
     * for example, writes at 0, 10 and 90 ms schedule one task at 100 ms and give one broadcast.
     */
    protected synchronized void writeNotify(){
        if(!timerRunning){
            timerRunning = true;
            timer.schedule(new TimerListener(), NOTIFICATION_DELAY_MS);
        }
    }
    
    protected void sendStatus(Status status) {
        // The snapshot is taken under the map's lock, so callbacks can add or remove listeners
        // without disturbing this round.
        IQueueListener[] array = listeners.values().toArray(new IQueueListener[listeners.size()]);
        for (int i = 0; i < array.length; i++) {
            try {
                // Each call has its own try, so a failing listener is logged and the other
                // listeners and the reader listeners are still reached.
                array[i].queueStatusChange(queueID, status);
            } catch (Exception e) {
                logger.log(Logger.LOG_ERROR, "Error calling queue listener.", e);
            }
        }
        //Send the STATUS to the readers.
    	Object[] ra = readers.values().toArray();
    	for(int i=0; i<ra.length; i++){
    		NotifyingReader snlr = (NotifyingReader)ra[i];
    		// The outer class reads the reader's private map directly and copies it before calling
    		// out, as for the queue listeners.
    		Object[] la = snlr.readerListeners.values().toArray();
    		for(int j=0; j<la.length; j++){
				IQueueReaderListener qrl = (IQueueReaderListener)la[j];
    			try{
    				// Reader listeners receive the same status, without the queue ID.
    				qrl.queueStatus(status);
    			}catch(Exception e){
    				logger.log(Logger.LOG_ERROR, "Error sending data to readers.", e);
    			}
    		}
    	}
    }
    
    /**
     * Puts notification around another writer; every IQueueWriter method delegates to queueWriter
     * and throws QueueException while it is null.
     */
    private class WriterWrapper extends Object implements IQueueWriter<K>, IQueueWriterWrapper<K> {
    	
        /**
         * Null until setWriter is called.
         */
        private IQueueWriter<K> queueWriter;
        
        //IQueueWriterWrapper
        public void setWriter(IQueueWriter<K> writer){
            queueWriter = writer;
        }
        
        public IQueueWriter<K> getQueueWriter() {
			return queueWriter;
		}
        //End IQueueWriterWrapper
        
        //IQueueWriter
        public Status getQueueStatus() throws QueueException {
            if(queueWriter == null) throw new QueueException("CouldNotGetWriter", "Writer is null");
            return queueWriter.getQueueStatus();
        }

        public String getQueueID() throws QueueException {
            if(queueWriter == null) throw new QueueException("CouldNotGetWriter", "Writer is null");
            return queueWriter.getQueueID();
        }
        public String getQueueWriterID() throws QueueException {
            if(queueWriter == null) throw new QueueException("CouldNotGetWriter", "Writer is null");
            return queueWriter.getQueueWriterID();
        }
		public String getQueueName() throws QueueException {
        	if(queueWriter == null) throw new QueueException("CouldNotGetWriter", "Writer is null");
            return queueWriter.getQueueName();
        }
        public void write(K object) throws QueueException {
            if(queueWriter == null) throw new QueueException("CouldNotGetWriter", "Writer is null");
            queueWriter.write(object);
            // Runs only after the inner write returns, so a write that throws schedules no
            // broadcast.
            writeNotify();
        }
        public void write(K[] objectArray) throws QueueException {
        	if(queueWriter == null) throw new QueueException("CouldNotGetWriter", "Writer is null");
            queueWriter.write(objectArray);
            // A whole batch schedules at most one broadcast, the same as a single item.
            writeNotify();
        }
        public int getNumberQueuedItems() throws QueueException {
        	if(queueWriter == null) throw new QueueException("CouldNotGetWriter", "Writer is null");
            return queueWriter.getNumberQueuedItems();
        }
        public void close() throws QueueException {
            if(queueWriter == null) throw new QueueException("CouldNotGetWriter", "Writer is null");
            queueWriter.close();
        }
        //End IQueueWriter
    }

    /**
     * A reader with no data of its own: getNumberQueuedItems is unsupported, and its only use is
     * to carry listeners that sendStatus calls.
     */
    protected class NotifyingReader extends Object implements IListeningQueueReader<K>{
    	private Map<String, IQueueReaderListener<K>> readerListeners;
        private String readerID;
        
        protected NotifyingReader() {
        	readerListeners = Collections.synchronizedMap(new HashMap<String, IQueueReaderListener<K>>());
        	readerID = StringUtils.getVMID();
		}
        
        public final String getQueueID() throws QueueException {
            return QueueWriteNotifier.this.getQueueID();
        }

        public final String getQueueReaderID() throws QueueException {
            return readerID;
        }

        public final String getQueueName() throws QueueException {
            // Reads the outer queue's name field, so a later rename shows here.
            return queueName;
        }

        public final Status getQueueStatus() throws QueueException {
            return QueueWriteNotifier.this.getQueueStatus();
        }

        public int getNumberQueuedItems() throws QueueException {
            throw new UnsupportedOperationException();
        }

        /**
         * Clears the listeners only; the reader stays in the queue's map until removeReader is
         * called.
         */
        public final void close() throws QueueException {
        	readerListeners.clear();
        }
        
        public final String addListener(IQueueReaderListener<K> l) throws QueueException{
            // As at queue level, each registration gets a new ID, so duplicates are kept as
            // separate entries.
            String readerListenerID = StringUtils.getVMID();
            readerListeners.put(readerListenerID, l);
            return readerListenerID;
        }
        
        public final boolean removeListener(String queueReaderListenerID) throws QueueException{
            return readerListeners.remove(queueReaderListenerID) != null;
        }
        
        public final void removeAllListeners() throws QueueException{
            readerListeners.clear();
        }

        public final int getNumberListeners() throws QueueException{
            return readerListeners.size();
        }

    }
    
    /**
     * Runs on the timer thread, so listener callbacks run there and a slow listener delays the
     * next notification.
     */
    protected class TimerListener extends TimerTask{
        public void run(){
            // Cleared before the broadcast, so a write that arrives during sendStatus schedules a
            // new task and is not folded into this one.
            timerRunning = false;
            sendStatus(Status.DATA_AVAILABLE);
        }
    };
}
