package com.lorvemex.core.utilities;

import java.io.IOException;
import java.io.Serializable;

/**
 * Convenience class for encoding and decoding of Base64 notation.
 */
public class Base64 {
	/**
	 * Static helpers only; no instances.
	 */
	private Base64() {
		// Empty implementation
	}
	
    /**
     * Serializes an object and returns the Base64-encoded version of that
     * serialized object. The object is not GZip-compressed before being encoded.
     * 
     * @param serializableObject
     *            The object to encode
     * @return The Base64-encoded object
     */
    public static String encodeObject(Serializable serializableObject)
            throws IOException {
    	// Serializes with Java serialization and then encodes; the result is not compressed.
    	return net.iharder.Base64.encodeObject(serializableObject);
    }


    /**
     * Encodes a byte array into Base64 notation. Does not GZip-compress data.
     * 
     * @param source
     *            The data to convert
     */
    public static String encodeBytes(byte[] source) {
    	// Standard alphabet, no compression.
    	return net.iharder.Base64.encodeBytes(source);
    }


    /**
     * Encodes a byte array into URL safe Base64 notation. Does not GZip-compress data.
     * 
     * @param source
     *            The data to convert
     */
    public static String encodeBytesUrlSafe(byte[] source) throws IOException {
    	// Uses the URL-safe alphabet, so it must be decoded with decodeUrlSafe rather than decode.
    	return net.iharder.Base64.encodeBytes(source, net.iharder.Base64.URL_SAFE);
    }


    /**
     * Encodes a byte array into Base64 notation. Does not GZip-compress data.
     * 
     * @param source
     *            The data to convert
     * @return byte[] encoded as bytes
     */
    public static byte[] encodeBytesToBytes(byte[] source) {
    	return net.iharder.Base64.encodeBytesToBytes(source);
    }


    /**
     * Decodes data from Base64 notation and returns it as a byte array.
     * 
     * @param source
     *            The Base64 encoded data
     * @return decoded data
     * @throws IOException
     */
    public static byte[] decode(byte[] source) throws IOException {
    	// Delegates to the net.iharder decoder with its default options.
    	return net.iharder.Base64.decode(source);
    }


    /**
     * Decodes data from Base64 notation and returns a byte array.
     * 
     * @param s
     *            The Base64 encoded data as a string
     * @return decoded data
     * @throws IOException
     */
    public static byte[] decode(String s) throws IOException {
    	// With default options the net.iharder decoder may gunzip input that looks gzipped;
    	// decodeDontGunzip avoids this.
    	return net.iharder.Base64.decode(s);
    }


    /**
     * Decodes data from Base64 notation and returns the byte array. With
     * GZIP de-compression disabled.
     * 
     * @param s
     *            The Base64 encoded data as a string
     * @return decoded data
     * @throws IOException
     */
    public static byte[] decodeDontGunzip(String s) throws IOException {
    	// Returns the decoded bytes as they are, even when they start like gzip data.
    	return net.iharder.Base64.decode(s, net.iharder.Base64.DONT_GUNZIP);
    }


    /**
     * Decodes data from Base64 notation and returns the byte array. Where
     * decoding uses a URL safe charset.
     * 
     * @param s
     *            The Base64 encoded data as a string
     * @return decoded data
     * @throws IOException
     */
    public static byte[] decodeUrlSafe(String s) throws IOException {
    	// Counterpart of encodeBytesUrlSafe; the alphabet must match the one used to encode.
    	return net.iharder.Base64.decode(s, net.iharder.Base64.URL_SAFE);
    }


    /**
     * Convenience method for reading a file and base64-encoding it.
     * 
     * @param filename
     * @return The base64-encoded data file as a string
     * @throws IOException
     */
    public static String encodeFromFile(String filename) throws IOException {
    	// Reads the whole file and returns it as one Base64 string.
    	return net.iharder.Base64.encodeFromFile(filename);
    }
}
