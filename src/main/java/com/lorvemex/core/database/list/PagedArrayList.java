package com.lorvemex.core.database.list;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An implementation of an array backed list with paging for use with JAXB
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = PagedArrayList.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = PagedArrayList.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class PagedArrayList<T> extends DataList<T> implements IPagedList<T>, Serializable {

	/**
	 * These three attributes describe the whole result set, while the list holds only the current
	 * page.
	 */
	@XmlAttribute	
	private int totalRows = 0;
	
	@XmlAttribute	
	private int currentRowOffset = 0;
	
	@XmlAttribute	
	private int rowsPerPage = 0;
	
	private static final long serialVersionUID = 1L;
	

	/**
	 * The name used for this entity in the core entity registry.
	 */
	public static final String ENTITY_NAME = "pagedArrayList";

	/**
	 * Constructor for use during serialisation
	 */
	protected PagedArrayList() {
	}

	public PagedArrayList(String[] dataColumns) {
		super(dataColumns);
	}

	/* (non-Javadoc)
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	@Override
	public void add(int index, T element) {
		// Entries are pointed back at this list so they can resolve property names and
		// indentation.
		if (element instanceof IDataListEntry) {
			((IDataListEntry)element).setList(this);
		}
		
		super.add(index, element);
	}	

	/* (non-Javadoc)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	@Override
	public boolean add(T element) {
		if (element instanceof IDataListEntry) {
			((IDataListEntry)element).setList(this);
		}
		
		return super.add(element);
	}	

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getCurrentPage()
	 */
	public int getCurrentPage() {
		if (currentRowOffset == 0) {
			return 1;
		} else {
			// One-based page of the first row; offset 20 with 10 per page gives ceil(21/10) = 3. A
			// rowsPerPage of zero with a nonzero offset gives an overflowing double cast to int.
			return (int)Math.ceil((currentRowOffset + 1.0) / rowsPerPage);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getTotalPages()
	 */
	public int getTotalPages() {
		// An empty result still reports one page so page controls have something to show.
		if (totalRows == 0) {
			return 1;
		} else {
			// Rounds up so a partial last page counts; 25 rows at 10 per page gives 3.
			return (int)Math.ceil(((double)totalRows) / rowsPerPage);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getCurrentRowOffset()
	 */
	public int getCurrentRowOffset() {
		return currentRowOffset;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getRowsPerPage()
	 */
	public int getRowsPerPage() {
		return rowsPerPage;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getTotalRows()
	 */
	public int getTotalRows() {
		return totalRows;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#setCurrentRowOffset(int)
	 */
	public void setCurrentRowOffset(int currentRowOffset) {
		this.currentRowOffset = currentRowOffset;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#setRowsPerPage(int)
	 */
	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#setTotalRows(int)
	 */
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}
}
