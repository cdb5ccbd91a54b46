/*
 * Growable byte buffer that appends bytes and hands them back as an array of exactly the written
 * length. Each write calls sizeBuffer to enlarge the backing array before copying. length marks
 * how many leading bytes are valid, and anything after it is spare capacity.
 */
package com.lorvemex.core.utilities;

public class ByteArray {
	private byte[] buffer;
	private int length;

	public ByteArray() {
		buffer = new byte[0];
		length = 0;
	}

	public ByteArray(int initialCapacity) {
		buffer = new byte[initialCapacity];
		length = 0;
	}

	/**
	 * Copies the input, so later changes to the caller's array do not affect this buffer.
	 */
	public ByteArray(byte[] initialData) {
		buffer = new byte[initialData.length];
		System.arraycopy(initialData, 0, buffer, 0, initialData.length);
		length = initialData.length;
	}

	/**
	 * A capacity smaller than the data is raised to the data length: 3 bytes with capacity 1 give
	 * a 3-byte buffer.
	 */
	public ByteArray(byte[] initialData, int initialCapacity) {
		if (initialCapacity < initialData.length) {
			initialCapacity = initialData.length;
		}
		buffer = new byte[initialCapacity];
		System.arraycopy(initialData, 0, buffer, 0, initialData.length);
		length = initialData.length;
	}

	public synchronized ByteArray write(byte b) {
		sizeBuffer(length + 1);
		buffer[length] = b;
		++length;
		return this;
	}

	public ByteArray write(byte[] b) {
		sizeBuffer(length + b.length);
		System.arraycopy(b, 0, buffer, length, b.length);
		length += b.length;
		return this;
	}

	/**
	 * Rejects a range that starts before 0 or runs past the end of b. For a 10-byte b, offset 8
	 * with length 3 fails.
	 */
	public ByteArray write(byte[] b, int offset, int dataLength) {
		if ((offset < 0) || (dataLength < 0)
				|| ((offset + dataLength) > b.length)) {
			throw new IndexOutOfBoundsException();
		}

		sizeBuffer(length + dataLength);
		System.arraycopy(b, offset, buffer, length, dataLength);
		length += dataLength;
		return this;
	}

	/**
	 * A negative length becomes 0. Shrinking keeps the old bytes in the buffer, so growing again
	 * exposes them.
	 */
	public void setLength(int length) {
		if (length < 0) {
			length = 0;
		}
		sizeBuffer(length);
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	/**
	 * When the buffer is exactly full, the backing array itself is returned rather than a copy, so
	 * writes to it change this object's contents.
	 */
	public byte[] getBytes() {
		byte[] bytes;
		if (buffer.length == length) {
			bytes = buffer;
		} else {
			bytes = new byte[length];
			System.arraycopy(buffer, 0, bytes, 0, length);
		}
		return bytes;
	}

	/**
	 * Grows to exactly the requested size with no extra headroom, copying the old contents. It
	 * never shrinks.
	 */
	private void sizeBuffer(int size) {
		if (buffer.length < (size)) {
			byte[] newBuffer = new byte[size];
			System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
			buffer = newBuffer;
		}
	}
}
