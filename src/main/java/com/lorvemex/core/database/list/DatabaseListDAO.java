package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.query.CustomSelectQueryBuilder;
import com.lorvemex.core.database.query.ISelectQueryBuilder;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.objectCache.ListCache;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
import com.lorvemex.core.utilities.StringUtils;

import java.util.List;

/**
 * This class will invoke the application's list signature and create list
 * elements in the style the client requires.
 * <p>
 * If the client has not requested paging then the contents will be linear
 * otherwise calls to page-info methods will return the appropriate scrolling
 * information.
 * <p>
 * The logic for creating lists has been split into a number of
 * appropriately-named methods so that sub-classes can override behaviour. See
 * class and method documentation.
 * 
 */
public class DatabaseListDAO extends DatabaseListFeederDAO implements IInMemoryPagedListDAO, IJoinable {
	/**
	 * The list of results that will be populated from the execution.
	 * 
	 */
	protected IPagedList<IKeyedListElement> results = null;

	/**
	 * The data access session, used for the list cache id.
	 * 
	 */
	private IDataAccessSession session;

	/**
	 * true to make use of list caching.
	 */
	private boolean allowCaching = true;
	/**
	 * The key of the current element, accumulated from keyData() calls.
	 * 
	 */
	private IEntityKey currentElementKey;

	/**
	 * Values of the current row, filled by valueData().
	 */
	private Object[] currentValues;

	/**
	 * The property out of {@code currentValues} whose value is the description for the
	 * current element key. May be null.
	 */
	private String descriptionProperty;

	/**
	 * Supports {@link #currentValues}.
	 */
	private int currentValueOffset = 0;

	private String selectOutputColumnSql = null;

	private static Logger logger = Logger.getLogger(DatabaseListDAO.class.getName());

	public DatabaseListDAO(IDataAccessSession session) {
		super(session);
		this.session = session;
	}

	public boolean isCacheable() {
		return allowCaching;
	}

	@Override
	public void setCacheable(boolean allowCaching) {
		this.allowCaching = allowCaching;
	}

	/**
	 * Implements {@link IListDAO#list(IListCriteria)}.
	 */
	public List<IKeyedListElement> list(IListCriteria criteria) throws DatabaseException {
		List<IKeyedListElement> list = null;
		String name = this.getName();
		// Check if cache is turned on as some data does not need caching
		if (allowCaching) {
			// Get data from cache
			list = (List<IKeyedListElement>) ListCache.getCacheList(session.getListCacheId(), getEntityQName(), name,
					getFilters(), criteria);
		}
		// If data has not been found in cache, then execute database query
		if (list == null) {
			// On a miss, the freshly built list is stored under the same session cache id, entity
			// name, list name, filters and criteria used for the lookup.
			list = generateList(criteria);
			if (allowCaching) {
				// Add data to cache
				ListCache.putCacheList(session.getListCacheId(), getEntityQName(), name, getFilters(), criteria, list);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Implements {@link IListDAO#count(IListCriteria)}.
	 */
	public int count(IListCriteria criteria) throws DatabaseException {
		return super.executeCount(criteria);
	}

	/**
	 * Sets the output column SQL.
	 * 
	 * @param selectOutputColumnSql the SQL to be passed through to the output or null to reset
	 */
	public void setSelectOutputColumnSql(String selectOutputColumnSql) {
		this.selectOutputColumnSql = selectOutputColumnSql;

	}

	/**
	 * Reveals either a SQL string that will pass through to the output or null
	 * if nothing is currently set.
	 *  
	 * @return the SQL currently set or null 
	 */
	public String getSelectOutputColumnSql() {
		return this.selectOutputColumnSql;
	}

	/**
	 * Generates a list for the given criteria by executing the query and
	 * applying the requested page information.
	 */
	protected List<IKeyedListElement> generateList(IListCriteria criteria) throws DatabaseException {
		super.execute(criteria);

		// Paging only sets the offset and page size on the list, which already holds every row.
		// The paging is done in memory.
		if (criteria.getPageInfo() != null) {
			results.setCurrentRowOffset(criteria.getPageInfo().getRowOffset());
			results.setRowsPerPage(criteria.getPageInfo().getRowCount());
		}
		return results;
	}

	/*
	 * List processing helper methods
	 */

	/**
	 * Called immediately after the list method has executed and before the
	 * first row is seen.
	 * 
	 * @throws DatabaseException
	 *             In the case of failure.
	 */
	protected void listStart() throws DatabaseException {
		// Called for each execution, so every execute starts with a new list and never appends to
		// an earlier result.
		results = new PagedArrayList<IKeyedListElement>(getDataColumns());
	}

	/**
	 * Called when the first key property for a row is encountered.
	 * 
	 * @throws DatabaseException
	 *             In the case of failure.
	 */
	protected void rowDataStart(IEntityMapping mappings) throws DatabaseException {
		try {
			// Resets the value slot index for the new row. valueData() fills currentValues from
			// slot 0 onward.
			currentValueOffset = 0;
			IEntity entity = EntityFactory.getInstance().getEntityByName(mappings.getMappedEntityKeyQName());
			if ((entity instanceof IEntityKey)) {
				this.currentElementKey = (IEntityKey) entity;
			} else {
				throw new UnknownEntityException("Failed to find entity key object for "
						+ mappings.getMappedEntityKeyQName());
			}
			// One slot per data column. More valueData() calls in a row than there are columns
			// would overflow the array.
			currentValues = new Object[getDataColumns().length];
		} catch (UnknownEntityException e) {
			Logger.getLogger(DatabaseListDAO.class.getName()).log(Logger.LOG_ERROR, "Failed to execute statement.", e);
			throw new DatabaseException("FailedToList", "Failed to invoke list method.", e);
		}
	}

	/**
	 * Called to handle the value for a single key property. The super-class
	 * passes the value as it is passed back by the DB driver. Marshalling of
	 * the retrieved object to an alternative type can be done here in order to
	 * satisfy the Multiplexers demand for a specific type.
	 * 
	 * @param mapping
	 *            The mapping that describes the property data's mapping.
	 * @param value
	 *            The key value as returned by the database driver.
	 * 
	 * @throws DatabaseException
	 *             In the case of failure.
	 */
	protected void keyData(IEntityMapping mappings, IPropertyMapping mapping, Object value) throws DatabaseException {
		// For IDENTITY primary keys the value is also written to "id" as a String, as well as to
		// the mapped property below.
		if (mapping.getIsPrimaryKey() && mappings.getPrimaryKeyType() == KeyType.IDENTITY) {
			PropertyAccessFunctions.invokeSetter(currentElementKey, "id", String.valueOf(value), ".");
		}
		PropertyAccessFunctions.invokeSetter(currentElementKey, mapping.getPropertyName(), value, ".");
	}

	/**
	 * Will be called N times for each row read, where N is the number of
	 * property mappings for the entity's value element.
	 * 
	 * @param mapping
	 *            The property mapping that maps the value.
	 * @param value
	 *            The value as returned by the database driver.
	 */
	protected void valueData(IEntityMapping mappings, IPropertyMapping mapping, Object value) throws DatabaseException {
		// Values are stored in call order, so the order of valueData() calls must match the order
		// of getDataColumns().
		this.currentValues[currentValueOffset++] = value;
		if (mapping != null && mapping.getIsDescriptionProperty()) {
			// Not reset for each row, so a description property found in an earlier row carries
			// into later rows that set none.
			descriptionProperty = mapping.getPropertyName();
		}
	}

	/**
	 * Invoked at the end of a rows property nodes. Adds a list element built
	 * from the key and the values passed to {@code valueData()}.
	 * 
	 * @throws DatabaseException
	 *             In the case of failure.
	 */
	protected void rowDataEnd() throws DatabaseException {
		IKeyedListElement currentElement = new ListElement(results, currentValues, currentElementKey,
				descriptionProperty);
		results.add(currentElement);
		// Clears the key so that a key built for one row is never reused for the next.
		currentElementKey = null;
	}

	/**
	 * Invoked after the final row has been added to the list.
	 * 
	 * @throws DatabaseException
	 *             In the case of failure.
	 */
	protected void listEnd() throws DatabaseException {
		// The total reported by the executor is recorded after all rows are added, so page
		// information can report the full count.
		results.setTotalRows(this.getTotalRows());
	}

	/*
	 * Return to allow closure of the result set
	 */
	protected void executionEnd() throws DatabaseException {
	}

	protected ISelectQueryBuilder createQueryBuilder(IEntityMapping mappings, IListMetaData listMetaData,
			IQueryTranslator translator, String sql) {

		// The custom builder is used only when both the SQL and the output column SQL are
		// non-empty. Otherwise the default builder from the superclass applies.
		if ((!StringUtils.notEmpty(sql)) || (!StringUtils.notEmpty(selectOutputColumnSql))) {
			return super.createQueryBuilder(mappings, listMetaData, translator, sql);
		}
		return new CustomSelectQueryBuilder(mappings, listMetaData, translator, sql, selectOutputColumnSql);
	}
}
