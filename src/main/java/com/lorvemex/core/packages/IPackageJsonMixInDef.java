package com.lorvemex.core.packages;

import java.io.Serializable;
import java.util.List;

/**
 * Interface for handling JSON serializer/deserializer mix in extension
 *
 */
public interface IPackageJsonMixInDef extends Serializable {
	/**
	 * Get the class name of the class that requires the mixin
	 */
	public String getClassName();

	/**
	 * Set the class name of the class that requires the mixin
	 */
	public void setClassName(String className);

	/**
	 * Get the class name of the class that implements the mixin methods
	 */
	public String getMixInClassName();

	/**
	 * Set the class name of the class that implements the mixin methods
	 */
	public void setMixInClassName(String mixInClassName);

	/**
	 * Get the providers
	 */
	public List<String> getProviders();

	/**
	 * Set the providers
	 */
	public void setProviders(List<String> providers);

}
