package com.lorvemex.core.servers;

import java.io.Serializable;

/**
 * An interface for defining the order by meta-data of a List
 *
 */
public interface IOrderByMetaData extends Serializable {
	
	/**
	 * @return The column name for this property
	 */
	String getColumnName();

}
