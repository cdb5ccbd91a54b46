package com.lorvemex.core.database.list;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionFunctions;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.xml.namespace.QName;

/**
 * A cursor data list backed by JDBC ResultSet
 *
 * @param <T>
 */
public class ResultSetCursorDataList<T extends IEntityKey> implements ICursorDataList<IKeyedListElement<T>> {
	private static final Logger logger = Logger.getLogger(ResultSetCursorDataList.class);
	
	private IQueryTranslator translator;
	private ResultSet resultSet;
	private IPropertyMapping[] properties;
	private String[] propertyNames;
	private String indentationLevelProperty = null;
	private String indentationHint = null;
	private int count = 0;
	private QName keyName;

    /**
     * Single shared iterator: the ResultSet is forward-only in use, so every call to iterator
     * continues the same cursor instead of restarting.
     */
    private ResultSetIterator iterator = null;
	/**
	 * Creates an instance from an SQL ResultSet containing zero or more matching rows to be
	 * retrieved.  The key of each row is created through the {@link EntityFactory} and
	 * its key fields are populated from the row. The key is in turn used to instantiate
	 * {@link IKeyedListElement}s for each retrieved row.
	 *
	 * @param translator
	 * @param rs the ResultSet
	 * @param keyName
	 * @param properties
	 */
	public ResultSetCursorDataList(IQueryTranslator translator, ResultSet rs, QName keyName, IPropertyMapping[] properties) {
		this.translator = translator;
		this.resultSet = rs;
		this.properties = properties;
		this.keyName = keyName;

		// Names are copied once, in the order of properties, which is also the order values are
		// read per row.
		propertyNames = new String[properties.length];
		for (int i=0; i<properties.length; i++) {
			propertyNames[i] = properties[i].getPropertyName();
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IDataList#getColumnNames()
	    * @deprecated Please use the method {@link #getPropertyNames() getPropertyNames} instead
	 */
	@Deprecated
	public String[] getColumnNames() {
		return getPropertyNames();
	}

	public Iterator<IKeyedListElement<T>> iterator() {
        if (iterator == null) {
            // Creating the iterator already reads the first row, so the first call to iterator
            // advances the ResultSet.
            iterator = new ResultSetIterator();
        }

        return iterator;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IDataList#getPropertyNames()
	 */
	public String[] getPropertyNames() {
		return propertyNames;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IDataList#getIndentationLevelProperty()
	 */
	public String getIndentationLevelProperty() {
		return indentationLevelProperty;
	}

	public void setIndentationLevelProperty(String indentationLevelProperty) {
		this.indentationLevelProperty = indentationLevelProperty;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IDataList#getIndentationHint()
	 */
	public String getIndentationHint() {
		return indentationHint;
	}

	public void setIndentationHint(String indentationHint) {
		this.indentationHint = indentationHint;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ICursorDataList#close()
	 */
	public void close() throws DatabaseException {
		try {
			this.resultSet.close();
		} catch (SQLException ex) {
			throw this.translator.translateException(ex);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ICursorDataList#isClosed()
	 */
	public boolean isClosed() {
		try {
			return resultSet.isClosed();
		} catch (SQLException e) {
			logger.log(Logger.LOG_ERROR, "Unexpected exception while checking if the result set was closed", e);
			// If the state cannot be read the list is reported closed so callers stop reading.
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ICursorDataList#setListCount(int)
	 */
	public void setListCount(int count) {
		this.count = count;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.ICursorDataList#getListCount()
	 */
	public int getListCount() {
		return count;
	}

	private IKeyedListElement<T> processRow() {
		try {
			// Null marks the end of rows; the iterator relies on it for hasNext.
			if (!resultSet.next()) {
				return null;
			}

			// The key entity is created through the entity factory
			@SuppressWarnings("unchecked")
			T key = (T) EntityFactory.getInstance().getEntityByName(this.keyName);

			// Each row gets a fresh key entity, filled in below only from mappings flagged as key.
			SimpleKeyedListElement element = new SimpleKeyedListElement(key);
			element.setData(new HashMap<String, Object>());
			for (IPropertyMapping mapping: properties) {
				Object value = translator.retrieveVariable(resultSet, mapping);
				addPropertyValue(element, mapping, value);

				if (mapping.getIsKey()) {
					// Key fields are set by reflection from property name, so the mapping name
					// must match a field of the key class.
					ReflectionFunctions.setFieldValue(key, mapping.getPropertyName(), value);
				}
			}

			// Hook after all columns are read, letting subclasses derive values from the full row.
			rowDataEnd(element);
			return element;
		} catch (SQLException e) {
			DatabaseException de = translator.translateException(e);
			// Wrapped unchecked because Iterator methods cannot throw DatabaseException.
			throw new RuntimeException("Failed to retrieve row", de);
		} catch(Exception e){
			throw new RuntimeException("Failed to retrieve row", e);
		}
	}

	/**
	 * Subclass hook to transform or split a column before it is stored.
	 */
	protected void addPropertyValue(IKeyedListElement<T> element, IPropertyMapping mapping, Object value) throws DatabaseException {
		setPropertyValue(element, mapping.getPropertyName(), value);
	}

	protected final void setPropertyValue(IKeyedListElement<T> element, String propertyName, Object value) throws DatabaseException {
		element.getData().put(propertyName, value);
	}

	protected void rowDataEnd(IKeyedListElement<T> element) throws DatabaseException {
	}

	private final class ResultSetIterator implements Iterator<IKeyedListElement<T>> {
		private IKeyedListElement<T> next;

		public ResultSetIterator() {
			// Reads ahead one row so hasNext can answer without touching the ResultSet.
			advance();
		}

		private void advance() {
			next = processRow();
		}

		/* (non-Javadoc)
		 * @see java.util.Iterator#hasNext()
		 */
		public boolean hasNext() {
			return next != null;
		}

		/* (non-Javadoc)
		 * @see java.util.Iterator#remove()
		 */
		public void remove() {
			throw new UnsupportedOperationException("remove");
		}

		/* (non-Javadoc)
		 * @see java.util.Iterator#next()
		 */
		public IKeyedListElement<T> next() {
			if (next == null) {
				throw new NoSuchElementException();
			}

			IKeyedListElement<T> result = next;
			// Advancing before returning means the next row is fetched, and any read failure
			// thrown, during this call.
			advance();

			return result;
		}
	}
}
