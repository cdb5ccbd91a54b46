package com.lorvemex.core.servers;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper object for passing around data relating to the paging of lists data.
 * <p>
 * Used in the paging of lists data whether that data is accessed through the
 * web service or local SCL.
 * <p>
 * The list metadata for lists requiring paging should specify that paging be
 * implicitly applied to filters passed as {@link IFilter} objects.
 */
@XmlAccessorType ( XmlAccessType.FIELD )
@XmlType ( name="PageInfo",
           namespace="http://www.lorvemex.com/core" )
@XmlRootElement ( name=PageInfo.ENTITY_NAME,
                  namespace="http://www.lorvemex.com/core" )
public class PageInfo implements IPageInfo, Serializable
{
  private static final long serialVersionUID = 1L;

  public static final String ENTITY_NAME = "pageInfo";

  /** 1000 is the fixed number of rows per page for a Page-based UI. */
  public static final int MAX_ROW_COUNT = 1000;

  // Offset of the first row of the page, zero based: 0 is the first page, 1000 the second page at
  // the default row count.
  @XmlElement
  private int rowOffset = 0;
  // Defaults to MAX_ROW_COUNT, so a no-argument instance asks for rows 0 to 999.
  @XmlElement
  private int rowCount = MAX_ROW_COUNT;
  /**
   * Indicate if a server should not evaluate the total record count of the
   * filter when returning a page of data. If set to true, the IListServer
   * method should return -1 as a result of getRecordCount(). 
   */
  @XmlAttribute
  private Boolean skipCount = null;

  // Zero means no limit on the total row count.
  @XmlElement
  private int totalRowCountLimit = 0;

  /**
   * Default blank constructor.
   * <p>
   * Sets the row offset to 0 (i.e., starts the page from the first row), and
   * the maximum number of rows as 1000 (a fixed size)
   */
  public PageInfo()
  {
    super();
  }

  /**
   * Constructor with no limit on the total row count.
   * <p>
   * <em>Note:</em> {@link #skipCount} is set to {@code false} by this
   * constructor.
   * 
   * @param rowOffset - the absolute offset of the start of the page (0 for the
   *        first page, 1000 for the second page, 2000 for the third page, etc.)
   * @param rowCount - the fixed number of rows in a page (1000 for the current
   *        version of the server).
   */
  public PageInfo( int rowOffset,
                   int rowCount )
  {
    // Passes 0 as the total row count limit, meaning unlimited.
    this( rowOffset, rowCount, 0 );
  }
   
  /**
   * Constructor initialising the offset, row count and total row count limit.
   * <p>
   * <em>Note:</em> {@link #skipCount} is set to {@code false} by this
   * constructor.
   * 
   * @param rowOffset - the absolute offset of the start of the page (0 for the
   *        first page, 1000 for the second page, 2000 for the third page, etc.)
   * @param rowCount - the fixed number of rows in a page (1000 for the current
   *        version of the server).
   * @param totalRowCountLimit - the limit on the total row count. Set to
   *        {@code 0} for no limit.
   */
  public PageInfo( int rowOffset,
                   int rowCount,
                   int totalRowCountLimit )
  {
    super();
    this.rowOffset = rowOffset;
    this.rowCount = rowCount;
    this.totalRowCountLimit = totalRowCountLimit;
  }

  /* (non-Javadoc)
   * @see com.lorvemex.core.servers.IPageInfo#getRowOffset()
   */
  public int getRowOffset()
  {
    return rowOffset;
  }

  public void setRowOffset( int offset )
  {
    this.rowOffset = offset;
  }

  /* (non-Javadoc)
   * @see com.lorvemex.core.servers.IPageInfo#getRowCount()
   */
  public int getRowCount()
  {
    return rowCount;
  }

  public void setRowCount( int count )
  {
    this.rowCount = count;
  }

  // There is no lower bound, so the offset can go negative if dec exceeds it.
  public void decrementRowOffset( int dec )
  {
    rowOffset -= dec;
  }

  public void incrementRowOffset( int inc )
  {
    rowOffset += inc;
  }
  
  /* (non-Javadoc)
   * @see com.lorvemex.core.servers.IPageInfo#getSkipCount()
   */
  public boolean getSkipCount()
  {
    // Null is read as false, so an unset attribute means the count is evaluated.
    return skipCount != null && skipCount;
  }

  public void setSkipCount( boolean skipCount )
  {
    // False is stored as null so the attribute is left out of the XML entirely rather than written
    // as false.
    this.skipCount = skipCount ? true : null;
  }

  /* (non-Javadoc)
   * @see com.lorvemex.core.servers.IPageInfo#getTotalRowCountLimit()
   */
  public int getTotalRowCountLimit()
  {
    return totalRowCountLimit;
  }

  public void setTotalRowCountLimit( int totalRowCountLimit )
  {
    this.totalRowCountLimit = totalRowCountLimit;
  }
}
