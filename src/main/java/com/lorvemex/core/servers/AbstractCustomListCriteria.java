package com.lorvemex.core.servers;

import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.validators.Required;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Base class used to create proxy list criteria classes that marshal differently from IListCriteria.
 * The actual instance being proxied is encapsulated within this class and all IListCriteria calls
 * are delegated to it.
 */
 
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractCustomListCriteria", namespace = "http://www.lorvemex.com/core")
public abstract class AbstractCustomListCriteria implements IListCriteria, Serializable, Cloneable
{
    /**
     * Serial version id.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * JAXB processing state names.
     */
    private static final String JAXB_MARSHALLED = "MARSHALLED";
    /**
     * jaxbState holds one of these two names or null. Because one field records both directions, a
     * marshal after an unmarshal, or the reverse, resets the guard and runs that direction's hook
     * again.
     */
    private static final String JAXB_UNMARSHALLED = "UNMARSHALLED";

    /**
     * Delegated list criteria instance.
     */
    @XmlTransient
    private IListCriteria delegate = null;
    
    /**
     * JAXB state of the object, i.e. whether it has been marshalled or unmarshalled yet.
     */
    @XmlTransient
    private String jaxbState = null;
    
    /**
     * Constructs a simple default list criteria instance as the delegated value.
     */
    public AbstractCustomListCriteria()
    {
        // A default delegate exists so the delegated calls and JAXB property access have a target
        // before afterUnmarshalInternal fills it.
        this.delegate = new ListCriteria();
    } 

    /**
     * Constructs a new instance with a specific instance of the delegate item.
     * 
     * @param delegate the delegate list criteria instance
     */
    public AbstractCustomListCriteria(IListCriteria delegate)
    {
        // The delegate is not checked. A null value makes every delegated method below throw
        // NullPointerException.
        this.delegate = delegate;
    }
    
    /**
     * @see IListCriteria#clone()
     */
    @Override
    public IListCriteria clone()
    {
        // Returns the delegate's clone, not a copy of this wrapper. The result therefore marshals
        // as the delegate type, not through this class's hooks.
        return delegate.clone();
    }

    /**
     * @see IListCriteria#getFilters()
     */
    @Override
    public List<IListFilter> getFilters()
    {
        return delegate.getFilters();
    }

    /**
     * @see IListCriteria#setFilters(java.util.List)
     */
    @Override
    public void setFilters(List<IListFilter> filterList)
    {
        delegate.setFilters(filterList);
    }

    /**
     * @see IListCriteria#getFilter(java.lang.String)
     */
    @Override
    public IListFilter getFilter(String filterName)
    {
        return delegate.getFilter(filterName);
    }

    /**
     * @see IListCriteria#getGroupByColumns()
     */
    @XmlElement(type=GroupByColumn.class)
    @Override
    public List<IGroupByColumn> getGroupByColumns()
    {
        // With FIELD access JAXB also binds annotated properties. The type attribute gives JAXB
        // the concrete class to create for an element whose declared type is an interface.
        return delegate.getGroupByColumns();
    }

    /**
     * @see IListCriteria#setGroupByColumns(java.util.List)
     */
    @Override
    public void setGroupByColumns(List<IGroupByColumn> groupByColumns)
    {
        delegate.setGroupByColumns(groupByColumns);
    }

    /**
     * @see IListCriteria#containsGroupByColumn(java.lang.String)
     */
    @Override
    public boolean containsGroupByColumn(String columnName)
    {
        return delegate.containsGroupByColumn(columnName);
    }

    /**
     * @see IListCriteria#getPageInfo()
     */
    @XmlElement(type=PageInfo.class)
    @Override
    public IPageInfo getPageInfo()
    {
        return delegate.getPageInfo();
    }

    /**
     * @see IListCriteria#setPageInfo(IPageInfo)
     */
    @Override
    public void setPageInfo(IPageInfo pageInfo)
    {
        delegate.setPageInfo(pageInfo);
    }

    /**
     * Gets the order by properties.
     */
    @XmlElement(name="orderByColumns", type=OrderByProperty.class)
    @Override
    public List<IOrderByProperty> getOrderByProperties()
    {
        // The XML element stays named orderByColumns, even though the Java property is
        // orderByProperties.
        return delegate.getOrderByProperties();
    }

    /**
     * Sets the order by properties.
     */
    @Required
    @Override
    public void setOrderByProperties(List<IOrderByProperty> orderByColumns)
    {
        delegate.setOrderByProperties(orderByColumns);
    }

    /**
     * @see IListCriteria#addOrderByProperty(IOrderByProperty)
     */
    @Override
    public void addOrderByProperty(IOrderByProperty orderByColumn)
    {
        delegate.addOrderByProperty(orderByColumn);
    }

    /**
     * @see IListCriteria#containsOrderByProperty(java.lang.String)
     */
    @Override
    public boolean containsOrderByProperty(String propertyName)
    {
        return delegate.containsOrderByProperty(propertyName);
    }

    /**
     * @see IListCriteria#setMaxRows(int)
     */
    @Override
    public void setMaxRows(int maxRows)
    {
        delegate.setMaxRows(maxRows);
    }

    /**
     * @see IListCriteria#getMaxRows()
     */
    @XmlElement
    @Override
    public int getMaxRows()
    {
        // Only getters carrying XmlElement appear in the XML. Filters, cache key, disable-cache,
        // lock type and group-by are not bound here, so they travel only if a subclass maps them
        // in its own fields.
        return delegate.getMaxRows();
    }

    /**
     * @see IListCriteria#getCacheKey()
     */
    @Override
    public String getCacheKey()
    {
        return delegate.getCacheKey();
    }

    /**
     * @see IListCriteria#getSuppressDefaultOrderBy()
     */
    @XmlElement
    @Override
    public boolean getSuppressDefaultOrderBy()
    {
        return delegate.getSuppressDefaultOrderBy();
    }

    /**
     * @see IListCriteria#setSuppressDefaultOrderBy(boolean)
     */
    @Override
    public void setSuppressDefaultOrderBy(boolean suppressDefaultOrderBy)
    {
        delegate.setSuppressDefaultOrderBy(suppressDefaultOrderBy);
    }

    /**
     * @see IListCriteria#getDistinct()
     */
    @XmlElement
    @Override
    public boolean getDistinct()
    {
        return delegate.getDistinct();
    }

    /**
     * @see IListCriteria#setDistinct(boolean)
     */
    @Override
    public void setDistinct(boolean distinct)
    {
        delegate.setDistinct(distinct);
    }

    /**
     * @see IListCriteria#setJoinCriteria(java.util.List)
     */
    @Override
    public void setJoinCriteria(List<IJoinCriteria> joinCriteria)
    {
        delegate.setJoinCriteria(joinCriteria);
    }

    /**
     * @see IListCriteria#getJoinCriteria()
     */
    @XmlElement(type=JoinCriteria.class)
    @Override
    public List<IJoinCriteria> getJoinCriteria()
    {
        return delegate.getJoinCriteria();
    }

    /**
     * @see IListCriteria#getDisableCache()
     */
    @Override
    public boolean getDisableCache()
    {
        // There is no XmlElement here, so this flag is not written to or read from XML by this
        // class.
        return delegate.getDisableCache();
    }

    /**
     * @see IListCriteria#setDisableCache(boolean)
     */
    @Override
    public void setDisableCache(boolean disableCache)
    {
        delegate.setDisableCache(disableCache);
    }

    /**
     * @see IListCriteria#getLockType()
     */
    @Override
    public LockType getLockType()
    {
        return delegate.getLockType();
    }

    /**
     * @see IListCriteria#setLockType(LockType)
     */
    @Override
    public void setLockType(LockType lockType)
    {
        delegate.setLockType(lockType);
    }

    /**
     * @see IListCriteria#getGroupBy()
     */
    @Override
    public List<IGroupBy> getGroupBy()
    {
        return delegate.getGroupBy();
    }

    /**
     * @see IListCriteria#setGroupBy(java.util.List)
     */
    @Override
    public void setGroupBy(List<IGroupBy> groupBys)
    {
        delegate.setGroupBy(groupBys);
    }

    // ========================= JAXB Processing Methods / Helper Methods ==============================

    /**
     * Method which is called after unmarshalling takes place. This allows this object to populate the
     * delegate object.
     * 
     * This protected method calls through to the template method afterUnmarshalInternal().
     * 
     * @param unmarshaller the unmarshaller taking place. This may be null.
     * @param parent the parent for the unmarshal process taking place. This may be null.
     */
    protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent)
    {
        // Ignore if already unmarshalled
        if (!JAXB_UNMARSHALLED.equals(jaxbState))
        {
            // JAXB finds afterUnmarshal and beforeMarshal by their exact names and parameters.
            // Renaming either, or changing its parameters, stops it being called without any
            // error.
            this.afterUnmarshalInternal(delegate);
            // The hook must run before clearAll. Clearing first would hand the hook emptied
            // subclass data.
            clearAll();
            // The state is set only after both calls return. If the hook throws, the state is
            // unchanged and the next call retries.
            jaxbState = JAXB_UNMARSHALLED;            
        }
    }
    
    /**
     * Template method for processing the 'afterUnmarshal' action. This allows the delegate instance
     * to be populated or for any additional processing to take place.
     */
    protected abstract void afterUnmarshalInternal(final IListCriteria delegate);
    
    /**
     * Hook called after unmarshalling for clearing data; does nothing by default.
     */
    protected void clearAll()
    {
    }
    
    /**
     * Method which is called before marshalling takes place. This allows any model details to be
     * migrated into this wrapper.
     *
     * This protected method calls through to the template method beforeMarshalInternal().
     * 
     * @param marshaller the marshaller taking place. This may be null.
     */
    protected void beforeMarshal(Marshaller marshaller)
    {
        // Ignore if already marshalled
        if (!JAXB_MARSHALLED.equals(jaxbState))
        {
            // This copies delegate values into the subclass's bound fields before JAXB reads them.
            this.beforeMarshalInternal(delegate);
            // A repeated marshal of the same instance skips the hook until an unmarshal resets the
            // state.
            jaxbState = JAXB_MARSHALLED;
        }
    }
    
    /**
     * Template method for processing the 'beforeMarshal' action. This allows the delegate instance
     * to be populated or for any additional processing to take place.
     */
    protected abstract void beforeMarshalInternal(IListCriteria delegate);
    
}
