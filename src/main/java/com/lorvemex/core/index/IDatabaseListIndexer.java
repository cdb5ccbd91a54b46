package com.lorvemex.core.index;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IListFeederDAO;
import com.lorvemex.core.servers.IListCriteria;

/**
 * A list feeder that writes the rows it reads into a Lucene index.
 */
public interface IDatabaseListIndexer extends IListFeederDAO {

	/**
	 * Creates an index from a set of database data acquired based on the provided list criteria.
	 * This method deletes old content of the index and recreate the index with new rows.
	 *
	 * @param criteria The list criteria to be used to retrieve the data to be indexed
	 *
	 * @throws DatabaseException
	 */
	void createIndex(IListCriteria criteria) throws DatabaseException;

	/**
	 * Takes an existing index and append database data obtained from the provided list criteria.
	 *
	 * @param criteria The list criteria to be used to retrieve the data to be indexed
	 *
	 * @throws DatabaseException
	 */
	void appendToIndex(IListCriteria criteria) throws DatabaseException;

    /**
     * Specify properties that build up the compound index field. The compound index is accessed by DatabaseListIndexer.COMPOUND_INDEX.
     *
     * @param compoundIndexProperties An array of property names
     */
    void setCompoundIndexProperties(String[] compoundIndexProperties);

    /**
     * Specify properties that should be analyzed when indexed. Analyzed data is typically non structured text data.
     *
     * @param analyzedIndexProperties An array of property names
     */
    void setAnalyzedIndexProperties(String[] analyzedIndexProperties);

}
