package com.lorvemex.core.servers;

/**
 * Implementations of this interface hold meta data that determine how to use a server-based filter for an existence
 * subquery.
 */
public interface ISubqueryFilterMetaData extends IListFilterMetaData
{

	/**
	 * The id of the subquery to which the filter applies.
	 */
	String getSubqueryId();

	/**
	 * Must match the id of a subquery in the same criteria for the filter to apply to it.
	 */
	void setSubqueryId( String subqueryId );

	/**
	 * The path of the attribute in the subquery entity, which will be linked to the base entity to determine existence.
	 */
	String getJoinReference();

	/**
	 * Path inside the subquery entity that is joined to the base entity.
	 */
	void setJoinReference( String joinRef );

}
