package com.lorvemex.core.persistence;

/**
 * Interface for generating file paths
 */
public interface IFilePathConstructor<T> {
	/**
	 * Generates a file path for the specified item
	 * 
	 * @param item
	 *				the item to generate the file path for
	 * @return the generated file path
	 */
	public String getFilePath(T item)
			throws Exception;
}
