package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.persistence.KeyType;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Forward-only cursor over a result set. One row is always fetched ahead, so hasNext() can answer
 * without touching the result set and next() returns the row already built.
 */
public class DatabaseCursorListDAO extends DatabaseListExecutorDAO implements ICursorListDAO<IKeyedListElement<?>> {

	private static Logger logger = Logger.getLogger(DatabaseCursorListDAO.class.getName());
	protected ICursorDataList<IKeyedListElement<?>> results = null;
	private ResultSet rs = null;

	private boolean hasNext = true;

	/**
	 * Supports {@link #nextValues}.
	 */
	private int nextValueOffset = 0;
	protected IKeyedListElement<?> nextElement;
	protected IEntityKey nextElementKey;
	protected Object[] nextValues;
	protected String descriptionProperty;

	public ICursorDataList<IKeyedListElement<?>> list(IListCriteria criteria) throws DatabaseException {
		super.execute(criteria);
		return results;
	}

	public DatabaseCursorListDAO(IDataAccessSession session) {
		super(session);
	}

	public boolean hasNext() {
		return hasNext;
	}

	/**
	 * Hands out the prefetched element and then reads the following row. If that read fails, the
	 * failure is logged and the element already fetched is still returned. hasNext() is false afterwards,
	 * because prefetchRow() clears it before rethrowing.
	 */
	public IKeyedListElement<?> next() {
		IKeyedListElement<?> listElement = nextElement;
		try {
			prefetchRow();
		} catch (Exception e) {
			logger.log(Logger.LOG_ERROR, "Failed to fetch the next row; iteration ends early.", e);
		}
		return listElement;
	}

	public void remove() {
		throw new UnsupportedOperationException("This is a read only list.");
	}

	protected void processResults(ResultSet rs, IListCriteria criteria) throws DatabaseException, SQLException {
		// The list is backed by this DAO, so it is created before the first prefetch.
		results = new CursorDataList<IKeyedListElement<?>>(this, getDataColumns());
		this.rs = rs;
		// Builds the first element now, so hasNext() and next() are valid as soon as list()
		// returns.
		prefetchRow();
	}

	/*
	 * Return to allow closure of the result set
	 */
	protected void executionEnd() throws DatabaseException {

	}

	/**
	 * Called when the first key property for a row is encountered.
	 * 
	 * @throws DatabaseException
	 *             In the case of failure.
	 */
	protected void rowDataStart(IEntityMapping mappings) throws DatabaseException {
		try {
			// Resets the value slot index for the new row. valueData() fills nextValues from slot
			// 0 onward.
			nextValueOffset = 0;
			IEntity entity = EntityFactory.getInstance().getEntityByName(mappings.getMappedEntityKeyQName());
			if (!(entity instanceof IEntityKey)) {
				throw new UnknownEntityException("Failed to find entity key object for "
						+ mappings.getMappedEntityKeyQName());
			}
			this.nextElementKey = (IEntityKey) entity;
			// One slot per data column. More valueData() calls in a row than there are columns
			// would overflow the array.
			this.nextValues = new Object[getDataColumns().length];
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
			PropertyAccessFunctions.invokeSetter(nextElementKey, "id", String.valueOf(value), ".");
		}
		PropertyAccessFunctions.invokeSetter(nextElementKey, mapping.getPropertyName(), value, ".");

	}

	/**
	 * Will be called N times for each row read, where N is the number of
	 * property mappings for the entity's value element.
	 * 
	 * @param mapping
	 *            The property mapping that maps the value. May be null.
	 * @param value
	 *            The value as returned by the database driver.
	 */
	protected void valueData(IEntityMapping mappings, IPropertyMapping mapping, Object value) throws DatabaseException {
		// Values are stored in call order, so the order of valueData() calls must match the order
		// of getDataColumns().
		this.nextValues[nextValueOffset++] = value;
		if (mapping != null && mapping.getIsDescriptionProperty()) {
			// Kept after the row ends, so a description property found in an earlier row carries
			// into later rows that set none.
			this.descriptionProperty = mapping.getPropertyName();
		}
	}

	/**
	 * Invoked at the end of a rows property nodes. Builds the next list
	 * element from the key and the values passed to {@code valueData()}.
	 * 
	 * @throws DatabaseException
	 *             In the case of failure.
	 */
	protected void rowDataEnd() throws DatabaseException {
		nextElement = new ListElement(results, nextValues, nextElementKey, descriptionProperty);
		// Clears the key so that a key built for one row is never reused for the next.
		nextElementKey = null;
	}

	protected ICursorDataList<IKeyedListElement<?>> getResults() {
		return results;
	}

	protected void prefetchRow() throws SQLException, DatabaseException {
		try {
			// Either builds the next element or, at the end of the data, clears hasNext and
			// closes. The last element is returned by next() before the end is detected.
			if (rs.next()) {
				this.rowDataStart(this.mappings);
				this.processRow(rs);
				this.rowDataEnd();
			} else {
				hasNext = false;
				// Closing at exhaustion releases the result set even when the caller never closes
				// the cursor.
				this.close();
			}
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Failed to read next row.");
			hasNext = false;
			try {
				this.close();
			} catch (DatabaseException e1) {
				logger.log(Logger.LOG_ERROR, "Failed to close result set.");
			}
			// On any failure the cursor is marked finished and closed before rethrowing. An error
			// while closing is only logged, so the original exception is the one that reaches the
			// caller.
			throw e;
		} catch (DatabaseException e) {
			logger.log(Logger.LOG_ERROR, "Failed to read next row.");
			hasNext = false;
			try {
				this.close();
			} catch (DatabaseException e1) {
				logger.log(Logger.LOG_ERROR, "Failed to close result set.");
			}
			throw e;
		}
	}

}
