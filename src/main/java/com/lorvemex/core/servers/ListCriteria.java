/*
 * Holds the options of one list query: filters, group-by columns and groups, joins, order-by
 * entries, paging, a row cap, and distinct, cache and lock settings. JAXB binds it to XML by field
 * access. Callers fill it through setters and the add and contains helpers, then read it back
 * through the IListCriteria getters. getCacheKey folds filters, ordering, grouping and paging into
 * one pipe-separated string. Optional flags are nullable Boolean fields, so an unset flag is left
 * out of the XML and reads as false. Lists are returned live, not copied, so changes made through
 * a getter alter these criteria.
 */
package com.lorvemex.core.servers;

import com.lorvemex.core.jaxb.WrappedArrayListAdapter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.xml.LorvemexAnnotationReaderFieldInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(namespace = "http://www.lorvemex.com/core", name = "ListCriteria")
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name = ListCriteria.ENTITY_NAME)
public class ListCriteria implements IListCriteria, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "listCriteria";
    
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
            "core");

    /**
     * Separator placed between the parts of both toString and getCacheKey.
     */
    private static final String KEY_SEPARATOR_CHAR = "|";

    @XmlElement
    @LorvemexAnnotationReaderFieldInfo(typeAdapter = @XmlJavaTypeAdapter(value = WrappedArrayListAdapter.class))
    private List<IListFilter> filters = new ArrayList<IListFilter>();

    @XmlElement(type = GroupByColumn.class)
    private List<IGroupByColumn> groupByColumns = new ArrayList<IGroupByColumn>();

    @XmlElement(type = GroupBy.class)
    private List<IGroupBy> groupBy = new ArrayList<IGroupBy>();

    @XmlElement(type = PageInfo.class)
    private IPageInfo pageInfo = null;

    /**
     * Each entry is written under an element name chosen by its runtime class: OrderByAlias
     * becomes orderByAlias and OrderByProperty becomes orderByColumns. Reading maps each name back
     * to that class.
     */
    @XmlElements({@XmlElement(name = "orderByColumns", type = OrderByProperty.class),
        @XmlElement(name = "orderByAlias", type = OrderByAlias.class)})
    private List<IOrderByProperty> orderByColumns = new ArrayList<IOrderByProperty>();

    @XmlElement
    private Boolean suppressDefaultOrderBy = null;
    
    /**
     * NOTE!
     * Only a positive maximum is stored; otherwise this stays null and the
     * reported max rows is 0.
     */
    private Integer maxRows = null;
    
    @XmlElement
    private Boolean distinct = null;

    @XmlElement(type = JoinCriteria.class)
    private List<IJoinCriteria> joinCriteria = new ArrayList<IJoinCriteria>();

    private Boolean disableCache = null;
    
    /**
     * Field access binds this and the unannotated fields above as well. This one stays null until
     * set, and getLockType returns it as is, unlike the Boolean flags.
     */
    private LockType lockType = null;
    
    @Override
    public IListCriteria clone() {
        try {
            // super.clone copies every field by reference. The four lists below are then replaced
            // by new lists holding the same element objects, so adding to or removing from one of
            // them on the clone leaves the original's list unchanged. Elements, pageInfo and the
            // other fields stay shared.
            ListCriteria clone = (ListCriteria) super.clone();
            clone.filters = new ArrayList<IListFilter>();
            clone.filters.addAll(this.filters);

            clone.groupByColumns = new ArrayList<IGroupByColumn>();
            clone.groupByColumns.addAll(this.groupByColumns);

            clone.joinCriteria = new ArrayList<IJoinCriteria>();
            clone.joinCriteria.addAll(this.joinCriteria);

            clone.orderByColumns = new ArrayList<IOrderByProperty>();
            clone.orderByColumns.addAll(this.orderByColumns);

            return clone;
        } catch (CloneNotSupportedException e) {
            // Object.clone does not throw here, because the class implements Cloneable.
            return null;
        }
    }

    @Override
    public List<IListFilter> getFilters() {
        // After setFilters(null) this returns an immutable empty list, so adding to the result
        // throws UnsupportedOperationException until a real list is set.
        if (this.filters == null) {
            return Collections.emptyList();
        }
        return this.filters;
    }

    @Override
    public void setFilters(List<IListFilter> filters) {
        this.filters = filters;
    }

    /**
     * Linear scan that returns the first filter whose id equals filterId, or null if none matches.
     * It reads the field directly, so it needs a non-null list and filters with non-null ids.
     */
    public IListFilter getFilter(String filterId) {
        for (IListFilter filter : this.filters) {
            if (filter.getId().equals(filterId)) {
                return filter;
            }
        }

        return null;
    }

    @Override
    public List<IGroupByColumn> getGroupByColumns() {
        if (this.groupByColumns == null) {
            return Collections.<IGroupByColumn>emptyList();
        }
        return this.groupByColumns;
    }

    public void setGroupByColumns(List<IGroupByColumn> groupByColumns) {
        this.groupByColumns = groupByColumns;
    }

    /**
     * Entries with a null column name are skipped, so passing a null columnName always gives
     * false.
     */
    public boolean containsGroupByColumn(String columnName) {
        for (IGroupByColumn groupByColumn : this.groupByColumns) {
            if ((groupByColumn.getColumnName() != null)
                    && groupByColumn.getColumnName().equals(columnName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<IGroupBy> getGroupBy() {
        if (this.groupBy == null) {
            return Collections.<IGroupBy>emptyList();
        }

        return this.groupBy;
    }

    public void setGroupBy(List<IGroupBy> groupBy) {
        this.groupBy = groupBy;
    }

    @Override
    public IPageInfo getPageInfo() {
        return this.pageInfo;
    }

    public void setPageInfo(IPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public List<IOrderByProperty> getOrderByProperties() {
        // Returns the field itself with no empty-list substitution, so this is null after
        // setOrderByProperties(null). addOrderByProperty and containsOrderByProperty also need it
        // non-null.
        return this.orderByColumns;
    }

    @Required
    @Override
    public void setOrderByProperties(List<IOrderByProperty> orderByColumns) {
        this.orderByColumns = orderByColumns;
    }

    /**
     * If the property already has an order-by, the sort direction will be replaced.
     */
    @Override
    public void addOrderByProperty(IOrderByProperty orderByColumn) {
        // Every existing entry whose non-null property name equals the new one's is dropped first.
        // A new entry with a null property name removes nothing.
        Iterator<IOrderByProperty> iter = this.orderByColumns.iterator();

        while (iter.hasNext()) {
            IOrderByProperty p = iter.next();
            if ((p.getPropertyName() != null)
                    && p.getPropertyName().equals(orderByColumn.getPropertyName())) {
                // Iterator.remove is used because removing through the list inside a for-each
                // would throw ConcurrentModificationException. The list must therefore support
                // removal.
                iter.remove();
            }
        }

        // The entry is appended after the removals, so a replaced property moves to the end: [a,
        // b, c] plus a new b gives [a, c, b].
        this.orderByColumns.add(orderByColumn);
    }

    public boolean containsOrderByProperty(String propertyName) {
        for (IOrderByProperty orderByProperty : this.orderByColumns) {
            if ((orderByProperty.getPropertyName() != null)
                    && orderByProperty.getPropertyName().equals(propertyName)) {
                return true;
            }
        }

        return false;
    }

    public void setMaxRows(int maxRows) {
        // Zero therefore always means no cap was set. After setMaxRows(-5), getMaxRows returns 0,
        // not -5.
        if (maxRows > 0) {
            this.maxRows = maxRows;
        } else {
            this.maxRows = null;
        }
    }

    /**
     * see the note on maxRows declaration.
     */
    @Override
    public int getMaxRows() {
        if (this.maxRows != null) {
            return this.maxRows.intValue();
        }

        return 0;
    }

    public QName getEntityQName() {
        return ListCriteria.ENTITY_QNAME;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();

        if (this.filters != null) {
            // Filters get a separator only between one another, while every later section prefixes
            // its own separator. With no filters, the string starts with "|".
            for (IListFilter filter : this.filters) {
                if (buf.length() > 0) {
                    buf.append(KEY_SEPARATOR_CHAR);
                }
                buf.append(filter.toString());
            }
        }

        if (this.orderByColumns != null) {
            for (IOrderByProperty orderBy : this.orderByColumns) {
                buf.append(KEY_SEPARATOR_CHAR);
                buf.append(orderBy.getPropertyName());
                buf.append(KEY_SEPARATOR_CHAR);
                buf.append(orderBy.getSortDirection());
            }
        }

        if (this.groupByColumns != null) {
            for (IGroupByColumn groupBy : this.groupByColumns) {
                buf.append(KEY_SEPARATOR_CHAR);
                buf.append(groupBy.getColumnName());
            }
        }

        // Paging adds offset, row count and total row count limit. getCacheKey leaves out the
        // limit.
        if (this.pageInfo != null) {
            buf.append(KEY_SEPARATOR_CHAR);
            buf.append(this.pageInfo.getRowOffset());
            buf.append(KEY_SEPARATOR_CHAR);
            buf.append(this.pageInfo.getRowCount());
            buf.append(KEY_SEPARATOR_CHAR);
            buf.append(this.pageInfo.getTotalRowCountLimit());
        }

        return buf.toString();
    }

    @Override
    public String getCacheKey() {
        StringBuilder buf = new StringBuilder();

        // Same layout as toString, but each filter contributes its own getCacheKey. For filters
        // with keys f1 and f2, one order-by on name, and paging at offset 20 with count 10, the
        // result is "f1|f2|name|<direction>|20|10". Criteria that differ only in the total row
        // count limit share a key.
        if (this.filters != null) {
            for (IListFilter filter : this.filters) {
                if (buf.length() > 0) {
                    buf.append(KEY_SEPARATOR_CHAR);
                }
                buf.append(filter.getCacheKey());
            }
        }

        if (this.orderByColumns != null) {
            for (IOrderByProperty orderBy : this.orderByColumns) {
                buf.append(KEY_SEPARATOR_CHAR);
                // A null property name is appended as the text "null".
                buf.append(orderBy.getPropertyName());
                buf.append(KEY_SEPARATOR_CHAR);
                buf.append(orderBy.getSortDirection());
            }
        }

        if (this.groupByColumns != null) {
            for (IGroupByColumn groupBy : this.groupByColumns) {
                buf.append(KEY_SEPARATOR_CHAR);
                buf.append(groupBy.getColumnName());
            }
        }

        if (this.pageInfo != null) {
            buf.append(KEY_SEPARATOR_CHAR);
            buf.append(this.pageInfo.getRowOffset());
            buf.append(KEY_SEPARATOR_CHAR);
            buf.append(this.pageInfo.getRowCount());
        }

        return buf.toString();
    }

    @Override
    public boolean getSuppressDefaultOrderBy() {
        return ((this.suppressDefaultOrderBy != null)
                ? this.suppressDefaultOrderBy.booleanValue() : false);
    }

    public void setSuppressDefaultOrderBy(boolean suppressDefaultOrderBy) {
        // Stored boxed, so once set the field is never null again and is written to XML even when
        // false.
        this.suppressDefaultOrderBy = Boolean.valueOf(suppressDefaultOrderBy);
    }

    @Override
    public boolean getDistinct() {
        return ((this.distinct != null) ? this.distinct.booleanValue() : false);
    }

    public void setDistinct(boolean distinct) {
        this.distinct = Boolean.valueOf(distinct);
    }

    public void setJoinCriteria(List<IJoinCriteria> joinCriteria) {
        this.joinCriteria = joinCriteria;
    }

    @Override
    public List<IJoinCriteria> getJoinCriteria() {
        // Returned directly, like the order-by list, so it is null after setJoinCriteria(null).
        return this.joinCriteria;
    }

    public boolean getDisableCache() {
        return ((this.disableCache != null) ? this.disableCache.booleanValue() : false);
    }

    public void setDisableCache(boolean disableCache) {
        this.disableCache = Boolean.valueOf(disableCache);
    }

    @Override
    public LockType getLockType() {
        return this.lockType;
    }

    public void setLockType(LockType lockType) {
        this.lockType = lockType;
    }
}
