package com.lorvemex.core.packages;

/**
 * The IfactoryPaths interface
 * 
 */
public interface IFactoryPath {

	/**
	 * Gets the Factory path.
	 * 
	 * @return
	 */
	public String getPath();

	/**
	 * Sets the Factory path.
	 * 
	 * @param factoryPath
	 */
	public void setPath(String factoryPath);

	/**
	 * @return the priority
	 */
	public Integer getPriority();

	/**
	 * @param priority
	 *            the priority to set
	 */
	public void setPriority(Integer priority);
}
