/*
 * Property value that carries a file name and the file contents as raw bytes, in addition to the
 * key and write-only flag it inherits.
 */
package com.lorvemex.core.utilities;

public interface IFilePropertyValue extends IPropertyValue
{
	String getFileName();
	void setFileName(String value);
	byte[] getFileData();
	void setFileData(byte[] value);
}
