package com.lorvemex.core.database.list;

import com.lorvemex.core.database.list.jaxb.JAXBFriendlyList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pageableArrayList", namespace = "http://www.lorvemex.com/core", propOrder = { "currentPage",
	"rowOffset",
	"pageSize",
	"totalPages",
	"totalRows" })
@XmlRootElement(name = "pageableArrayList", namespace = "http://www.lorvemex.com/core")
public class PageableArrayList<E> extends JAXBFriendlyList<E> implements IPageableList<E>
{
	// Page fields use -1 to mean "recalculate on next read". The initial 0 counts as a set value
	// and is never recalculated.
	private static final long	serialVersionUID	= 1l;

	public static final String	ENTITY_NAME			= "pageableArrayList";

	// Current page number
	private int					currentPage;

	private int					rowOffset;

	// Maximum page size
	private int					pageSize;

	private int					totalPages;

	private int					totalRows;

	@Override
	public int getCurrentPage()
	{
		// Only calculate current page if it's not been set
		if (currentPage == -1)
		{
			// Offsets of 0 or less map to page 1.
			if (rowOffset <= 0)
			{
				currentPage = 1; // First page when no offset is set
			}
			else
			{
				// Example: offset 25 with page size 10 gives ceil(2.5) = 3. An exact multiple such
				// as 20 gives 2. Page size 0 yields Integer.MAX_VALUE or 0 through the int cast.
				currentPage = (int) Math.ceil((double) rowOffset / pageSize);
			}
		}

		return currentPage;
	}

	@Override
	public int getTotalPages()
	{
		// Only calculate total pages if it's not been set
		if (totalPages == -1)
		{
			// Example: 25 rows with page size 10 gives 3 pages.
			totalPages = (int) Math.ceil((double) totalRows / pageSize);
		}

		return totalPages;
	}

	@Override
	public int getCurrentRowOffset()
	{
		return rowOffset;
	}

	@Override
	public int getRowsPerPage()
	{
		return pageSize;
	}

	@Override
	public int getTotalRows()
	{
		return totalRows;
	}

	@Override
	public void setCurrentRowOffset(int currentRowOffset)
	{
		rowOffset = currentRowOffset;
		// Ensure calculated value is not retained on future calls
		currentPage = -1;
	}

	@Override
	public void setRowsPerPage(int rowsPerPage)
	{
		pageSize = rowsPerPage;
		// Ensure calculated value is not retained on future calls
		currentPage = -1;
		// Page size affects both derived values, so both caches are reset.
		totalPages = -1;
	}

	@Override
	public void setTotalRows(int totalRows)
	{
		this.totalRows = totalRows;
		// Ensure calculated value is not retained on future calls
		totalPages = -1;
	}
}
