package com.lorvemex.core.utilities;

import com.lorvemex.objectCache.ObjectInputStreamWithLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Utility functions to help with serialization of objects.
 *
 */
public class SerializationFunctions {

    /**
     * Serialize an object to a byte array.
     * 
     * 
     * @param obj Object to be serialized.
     * @return Byte[] 
     */
    public static byte[] serializeObject(Object obj) throws IOException  {
        ObjectOutput out = null;
        ByteArrayOutputStream bos = null;

        try {          
            bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            return bos.toByteArray();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Deserialize a byte array to an Object
     *  
     * @param bytes Bytes to be deserialized.
     * @return Object that has been de-serialized.
     * @throws ClassNotFoundException 
     * @throws IOException 
     */
    public static Object deserializeObject(byte[] bytes) throws ClassNotFoundException, IOException {
        Object obj = null;
        ObjectInput in = null;        

        try {            
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            in = new ObjectInputStreamWithLoader(bis, Thread.currentThread().getContextClassLoader());
            // Classes are resolved through the calling thread's context class loader.
            obj = in.readObject();
        } finally {
            if (in != null) {
                in.close();
            }
        }   
        return obj;
    }
    
    /**
     * Writes out the value of the <code>value</code> array prefixed with the size of the array into the <code>dos</code> OutputStream. If the suppied <code>value</code> 
     * is null then an array of size 0 will be written out.
     * 
     * @param dos OutputStream to which the array of bytes should be written to.
     * @param value Array of bytes to be written to the OutputStream prefixed with an int (4 bytes). If the value is null, then 0 will be written followed by 0 bytes.
     * @throws IOException If an error occurs while writing to the OutputStream.
     */
    public static void writeLengthAndBytes(DataOutputStream dos, byte[] value) throws IOException {
        if (value != null) {
            // For example {1, 2, 3} becomes 7 bytes: the int 3 followed by the three bytes. Null
            // and an empty array both write just the int 0, and readLengthAndBytes returns null
            // for either.
            dos.writeInt(value.length);
            dos.write(value);
        } else {
            dos.writeInt(0);
        }
    }
    
    /**
     * Writes out the value of the <code>value</code> String prefixed with the length of the array of bytes that represent that string when
     * transformed with UTF-8. If the supplied <code>value</code> is null then 0 will be written out.
     * 
     * @param dos OutputStream to which the array of bytes should be written to
     * @param value String to be written to the OutputStream prefixed with an int (4 bytes)
     * @throws IOException If an error occurs while writing to the OutputStream.
     */
    public static void writeLengthAndString(DataOutputStream dos, String value) throws IOException {
        if (value != null) {
            // The prefix counts UTF-8 bytes, not characters: "é" is one character but writes the
            // prefix 2 and then 2 bytes. An empty string writes 0 and reads back as null, the same
            // as null.
            byte[] destinationBytes = value.getBytes("UTF-8"); //$NON-NLS-1$
            dos.writeInt(destinationBytes.length);
            dos.write(destinationBytes);
        } else {
            dos.writeInt(0);
        }
    }
    
    /**
     * Writes out the value of the <code>value</code> Long prefixed with the size of the <code>value</code>. If the value is null, then 0 will be written into
     * the stream. If the <code>value</code> is not null, then 8 (bytes) will be written to the stream. 
     * 
     * @param dos OutputStream to which the array of bytes should be written to
     * @param value Long to be written to the OutputStream prefixed with an int (4 bytes)
     * @throws IOException If an error occurs while writing to the OutputStream.
     */
    public static void writeLengthAndLong(DataOutputStream dos, Long value) throws IOException {
        if (value == null) {
            dos.writeInt(0);
        } else {
            // 12 bytes in all: the int 8 followed by the 8-byte long.
            dos.writeInt(8);
            dos.writeLong(value);
        }
    }
    
    /**
     * Writes out the value of the <code>value</code> Integer prefixed with the size of the <code>value</code>. If the value is null, then 0 will be written into
     * the stream. If the <code>value</code> is not null, then 4 (bytes) will be written to the stream. 
     * 
     * @param dos OutputStream to which the array of bytes should be written to
     * @param value Integer to be written to the OutputStream prefixed with an int (4 bytes)
     * @throws IOException If an error occurs while writing to the OutputStream.
     */
    public static void writeLengthAndInteger(DataOutputStream dos, Integer value) throws IOException {
        if (value == null) {
            dos.writeInt(0);
        } else {
            // 8 bytes in all: the int 4 followed by the 4-byte int.
            dos.writeInt(4);
            dos.writeInt(value);
        }
    }        
       
    
    /**
     * Reads a String from the <code>dis</code> DataInputStream following convention that a String
     * is prefixed with an int value of the length of the String. If the length is a positive value
     * then the first <code>length</code> bytes will be read and interpreted as a String with UTF-8.
     * If the length is zero, then no additional bytes are read and null is returned.
     * 
     * @param dis DataInputStream from which the String is about to be read
     * @return String read from the DataInputStream. If length is specified to be 0, null is returned.
     * @throws IOException If an exception occurs while reading from the DataInputStream
     */
    public static String readLengthAndString(DataInputStream dis) throws IOException {                        
        int length = dis.readInt();
                
        // A negative length also returns null and reads nothing more, leaving the stream just
        // after the 4-byte prefix.
        if (length > 0) {

            // 512 * 1024 * 1024 is 536,870,912, still inside int range. The warning does not stop
            // the read; the array is still allocated with that length.
            if (length > 512 * 1024 * 1024) {
                // This indicates that something has gone wrong (probably corrupt data read)
                System.err.println("Trying to create a stupid array: " + length); //$NON-NLS-1$
            }
                        
            byte[] bytes = new byte[length];
            dis.readFully(bytes);
            return new String(bytes, "UTF-8"); //$NON-NLS-1$
            
        } else {
            return null;
        }        

    }
    
    /**
     * Reads an array of bytes from the <code>dis</code> DataInputStream following convention that a byte array
     * is prefixed with an int value of the length of the byte array. If the length is a positive value
     * then the first <code>length</code> bytes will be read from the stream, packed in a byte[] and returned.
     * If the length is zero, then no additional bytes are read and null is returned.
     * 
     * @param dis DataInputStream from which the bytes are about to be read
     * @return byte[] read from the DataInputStream. If length is specified to be 0, null is returned.
     * @throws IOException If an exception occurs while reading from the DataInputStream
     */
    public static byte[] readLengthAndBytes(DataInputStream dis) throws IOException {                        
        int length = dis.readInt();
                
        // A zero or negative length returns null with only the 4-byte prefix consumed.
        if (length > 0) {                                    
            byte[] bytes = new byte[length];
            dis.readFully(bytes);
            return bytes;
            
        } else {
            return null;
        }        

    }
    
    /**
     * Reads a Long from the <code>dis</code> DataInputStream following convention that a Long
     * is prefixed with an int value specifying the size of the Long. If the size is 0, then
     * null is returned without any additional bytes being read. If the value specified is any
     * other value, then it is assumed to be 8 (which is a size of a native long type) and 8
     * additional bytes will be read to read the Long that was serialized.
     * 
     * @param dis DataInputStream from which the long value should be read
     * @return Long read from the DataInputStream. If length is specified to be 0, null is returned.
     * @throws IOException If an exception occurs while reading from the DataInputStream
     */
    public static Long readLengthAndLong(DataInputStream dis) throws IOException {         
        
        int length = dis.readInt();                
                
        // Any non-zero size, even one other than 8, is followed by reading exactly 8 bytes, so the
        // prefix must come from writeLengthAndLong.
        if (length == 0) {            
            return null;
        }
        
        return dis.readLong();
    }
    
    /**
     * Reads a integer from the <code>dis</code> DataInputStream following convention that a integer
     * is prefixed with an int value specifying the size of the integer. If the size is 0, then
     * null is returned without any additional bytes being read. If the value specified is any
     * other value, then it is assumed to be 4 (which is a size of a native int type) and 4
     * additional bytes will be read to read the integer that was serialized.
     * 
     * @param dis DataInputStream from which the integer value should be read
     * @return Integer read from the DataInputStream. If length is specified to be 0, null is returned.
     * @throws IOException If an exception occurs while reading from the DataInputStream
     */
    public static Integer readLengthAndInteger(DataInputStream dis) throws IOException {                 
        
        int length = dis.readInt();                
                
        // Any non-zero size, even one other than 4, is followed by reading exactly 4 bytes, so the
        // prefix must come from writeLengthAndInteger.
        if (length == 0) {            
            return null;
        }
        
        return dis.readInt();
    }

    /**
     * Clone a serializable object.
     *
     * @param <T> Clazz of object being cloned.
     * @param object Object to be cloned.
     * @return Cloned object.
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public static <T> T cloneObject(T object) throws IOException, ClassNotFoundException {           
        
        ObjectOutputStream out = null;

        try {            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bos);
            // The object and everything it references must be serializable or writeObject throws.
            // The copy shares no references with the original, and null comes back as null.
            out.writeObject(object);

            ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream in = new ObjectInputStreamWithLoader(bais, Thread.currentThread().getContextClassLoader());
            // Unchecked cast: the result has whatever class readObject resolved through the
            // context class loader.
            return (T) in.readObject();
        } finally {
            if (out != null) {
                out.close();
            }
        }        
    }
}
