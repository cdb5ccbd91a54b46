package com.lorvemex.core.database.list;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.xml.namespace.QName;

/**
 * Wraps a normal List so that the data can be split into pages.
 *
 * @param <T>
 */
public class PagedListWrapper<T> implements IPagedList<T>, Serializable {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "pagedListWrapper";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * The full backing list; every List method below acts only on the slice for the current page.
     */
    private List<T> list;
    /**
     * Cached page view, dropped on any change to offset or page size and not serialised.
     */
    private transient List<T> subList;
    private int pageSize = 10;
    private int currentOffset = 0;

    public PagedListWrapper() {
    }

	public PagedListWrapper(List<T> list, int pageSize) {
		this.list = list;
		this.pageSize = pageSize;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getCurrentPage()
	 */
	public int getCurrentPage() {
		if (currentOffset == 0) {
			return 1;
		} else {
			// Offset 20 with page size 10 gives ceil(21/10) = 3.
			return (int)Math.ceil((currentOffset + 1.0) / pageSize);
		}
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getCurrentRowOffset()
	 */
	public int getCurrentRowOffset() {
		return currentOffset;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getRowsPerPage()
	 */
	public int getRowsPerPage() {
		return pageSize;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getTotalPages()
	 */
	public int getTotalPages() {
		// An empty list still counts as one page.
		if (list.isEmpty()) {
			return 1;
		}
		// Integer ceiling division; 25 rows at 10 per page gives 2 plus 1 for the remainder, so 3.
		int size = list.size() / pageSize;
		if ((list.size() % pageSize) > 0) {
			size++;
		}
		return size;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getTotalRows()
	 */
	public int getTotalRows() {
		return list.size();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#setCurrentRowOffset(int)
	 */
	public void setCurrentRowOffset(int currentRowOffset) {
		this.currentOffset = currentRowOffset;
		// Clearing the cache makes the next access rebuild the slice at the new offset.
		subList = null;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#setRowsPerPage(int)
	 */
	public void setRowsPerPage(int rowsPerPage) {
		this.pageSize = rowsPerPage;
		subList = null;
	}

    /* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#setTotalRows(int)
	 */
	public void setTotalRows(int totalRows) {
	}

    /* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getColumnNames()
	 */
	public String[] getColumnNames() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getIndentationHint()
	 */
	public String getIndentationHint() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getIndentationLevelProperty()
	 */
	public String getIndentationLevelProperty() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#getPropertyNames()
	 */
	public String[] getPropertyNames() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#setIndentationHint(java.lang.String)
	 */
	public void setIndentationHint(String indentationHint) {
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#setIndentationLevelProperty(java.lang.String)
	 */
	public void setIndentationLevelProperty(String indentationLevelProperty) {
	}

    /* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#listIterator()
	 */
	public ListIterator<T> listIterator() {
		// Both list iterators run over the whole backing list, not just the current page.
		return list.listIterator();
	}

	/* (non-Javadoc)
	 * @see com.lorvemex.core.database.list.IPagedList#listIterator(int)
	 */
	public ListIterator<T> listIterator(int index) {
		return list.listIterator(index);
	}	
	
	private List<T> getListForCurrentPage() {
		// An offset past the end is pulled back to the start of the last page; 25 rows at
		// 10 per page clamps to 20. When the size is an exact multiple this lands on the start
		// of the last full page.
		if (currentOffset > list.size()) {
			currentOffset = Math.max(0, ((list.size() - 1) / pageSize) * pageSize);
		}
		
		if (subList == null) {
			// subList is a view, so structural changes to the backing list made elsewhere
			// invalidate the cached slice.
			subList = list.subList(currentOffset, Math.min(currentOffset + pageSize, list.size()));
		}
		return subList;
	}

	/* (non-Javadoc)
	 * @see java.util.List#iterator()
	 */
	public Iterator<T> iterator() {
		return getListForCurrentPage().iterator();
	}

	/* (non-Javadoc)
	 * @see java.util.List#size()
	 */
	public int size() {
		return getListForCurrentPage().size();
	}

	/* (non-Javadoc)
	 * @see java.util.List#subList(int, int)
	 */
	public List<T> subList(int fromIndex, int toIndex) {
		return getListForCurrentPage().subList(fromIndex, toIndex);
	}

	/* (non-Javadoc)
	 * @see java.util.List#toArray()
	 */
	public Object[] toArray() {
		return getListForCurrentPage().toArray();
	}

	/* (non-Javadoc)
	 * @see java.util.List#toArray(T[])
	 */
	public <K> K[] toArray(K[] a) {
		return getListForCurrentPage().toArray(a);
	}

	/* (non-Javadoc)
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	public void add(int index, T element) {
		// Additions and removals go through the subList view and therefore change the backing list
		// too.
		getListForCurrentPage().add(index, element);
	}

	/* (non-Javadoc)
	 * @see java.util.List#add(java.lang.Object)
	 */
	public boolean add(T o) {
		return getListForCurrentPage().add(o);
	}

	/* (non-Javadoc)
	 * @see java.util.List#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection<? extends T> c) {
		return getListForCurrentPage().addAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	public boolean addAll(int index, Collection<? extends T> c) {
		return getListForCurrentPage().addAll(index, c);
	}

	/* (non-Javadoc)
	 * @see java.util.List#clear()
	 */
	public void clear() {
		getListForCurrentPage().clear();
	}

	/* (non-Javadoc)
	 * @see java.util.List#contains(java.lang.Object)
	 */
	public boolean contains(Object o) {
		return getListForCurrentPage().contains(o);
	}

	/* (non-Javadoc)
	 * @see java.util.List#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection<?> c) {
		return getListForCurrentPage().containsAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.List#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Equality and hash use only the current page's contents.
		return getListForCurrentPage().equals(o);
	}

	/* (non-Javadoc)
	 * @see java.util.List#get(int)
	 */
	public T get(int index) {
		return getListForCurrentPage().get(index);
	}

	/* (non-Javadoc)
	 * @see java.util.List#hashCode()
	 */
	public int hashCode() {
		return getListForCurrentPage().hashCode();
	}

	/* (non-Javadoc)
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	public int indexOf(Object o) {
		return getListForCurrentPage().indexOf(o);
	}

	/* (non-Javadoc)
	 * @see java.util.List#isEmpty()
	 */
	public boolean isEmpty() {
		return getListForCurrentPage().isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object o) {
		return getListForCurrentPage().lastIndexOf(o);
	}

	/* (non-Javadoc)
	 * @see java.util.List#remove(int)
	 */
	public T remove(int index) {
		return getListForCurrentPage().remove(index);
	}

	/* (non-Javadoc)
	 * @see java.util.List#remove(java.lang.Object)
	 */
	public boolean remove(Object o) {
		return getListForCurrentPage().remove(o);
	}

	/* (non-Javadoc)
	 * @see java.util.List#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection<?> c) {
		return getListForCurrentPage().removeAll(c);
	}

	/* (non-Javadoc)
	 * @see java.util.List#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection<?> c) {
		return getListForCurrentPage().retainAll(c);
	}
	
	/* (non-Javadoc)
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	public T set(int index, T element) {
		return getListForCurrentPage().set(index, element);
	}
}
