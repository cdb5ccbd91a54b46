/*
 * Base for drop-down selection filters: it holds the options that shape the list (blank entry,
 * indentation, key use, dependency, device default) and decides readiness from the chosen value.
 * Both constructors set a width of 30 and turn on key-for-value. configure then lays optional,
 * typed entries from a settings map over the parent's settings. Subclasses can use
 * getAppropriateFilters to pick the other active filters named in a list's metadata.
 */
package com.lorvemex.core.listFilters;

import com.lorvemex.core.servers.IListFilterMetaData;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="SelectionListFilter")
@XmlRootElement(name="SelectionListFilter")
public abstract class SelectionListFilter
extends BaseValueFilter
implements ISelectionListFilter
{
    /** The filter name */
    public static final String FILTER_NAME = "SelectionListFilter";
    private static final long serialVersionUID = 1L;

    public static final String ALLOW_BLANK = "lorvemex.coreUI.ListAllowBlank";
    public static final String BLANK_VALUE = "lorvemex.coreUI.BlankValue";
    public static final String HIDE_DEVICE_DEFAULT_VALUE = "lorvemex.coreUI.HideDeviceDefaultValue";
    public static final String DEPENDENT_FILTER = "lorvemex.coreUI.DependentFilter";
    public static final String USE_KEY_FOR_VALUE = "lorvemex.coreUI.UseKeyForValue";
    public static final String FILTER_KEY_PROPERTY = "lorvemex.coreUI.FilterKeyProperty";

    // If set to true, then the drop down list will allow the user to select a blank value.
    // If set to false, then this option does not show in the list.
    private boolean allowBlank = true;
    // The value used when the user selects a blank value to filter against.
    // Can be null.
    private Object blankValue = null;

    private String indent = "";
    private String indentationLevelProperty = "";
    
    private boolean dependentFilter = false;    
    private boolean useKeyForValue = false;
    private String keyValueProperty = "";
    private boolean hideDeviceDefaultValue = false;

    public SelectionListFilter()
    {
        super();
        // Both constructors set useKeyForValue to true, so the field's false initializer never
        // survives construction. Only configure or the setter can turn it off.
        this.setWidth(30);
        this.setUseKeyForValue(true);
    }

    public SelectionListFilter(String id)
    {
        super(id);
        this.setWidth(30);
        this.setUseKeyForValue(true);
    }

    /**
     * Return filter is search ready.
     *
     * @return  If true then filter has been initialised and is ready to be used on a list request.
     */
    @Override
    public boolean isApplicable()
    {
        // This check runs before forceApplicable, so a forced filter with no values is still not
        // applicable.
        if (values == null || values.length == 0)
        {
            return false;
        }

        if (forceApplicable)
        {
            return true;
        }

        // Only the first value is looked at. A string counts when StringUtils finds it non-empty;
        // any other type counts when it is non-null. For example, {""} gives false and {Integer 0}
        // gives true.
        if (values[0] instanceof String)
        {
            return !StringUtils.isEmpty((String) values[0]);
        }

        return values[0] != null;
    }

    @Override
    public String getType()
    {
        return FilterTypes.DROP_DOWN_LIST.name();
    }

    public boolean getAllowBlank()
    {
        return allowBlank;
    }

    /**
     * Specifies if the list will allow a blank value or not.  On some drop down list, it is
     * valid to support no value at all.  On others, it is a mandatory choice.
     */
    public void setAllowBlank(boolean allowBlank)
    {
        this.allowBlank = allowBlank;
    }

    public Object getBlankValue()
    {
        return blankValue;
    }

    /**
     * Sets the blank value.
     */
    public void setBlankValue(Object blankValue)
    {
        this.blankValue = blankValue;
    }

    public String getIndent ()
    {
        return this.indent;
    }
    
    public void setIndent (String indent)
    {
        this.indent = indent;
    }
    
    public String getIndentationLevelProperty()
    {
        return indentationLevelProperty;
    }

    public void setIndentationLevelProperty(String indentationLevelProperty)
    {
        this.indentationLevelProperty = indentationLevelProperty;
    }

    public boolean getDependentFilter()
    {
        return dependentFilter;
    }

    public void setDependentFilter(boolean dependentFilter)
    {
        this.dependentFilter = dependentFilter;
    }

    public boolean getUseKeyForValue()
    {
        return this.useKeyForValue;
    }

    public void setUseKeyForValue(boolean useKeyForValue)
    {
        this.useKeyForValue = useKeyForValue;
    }

    public String getKeyValueProperty()
    {
        return this.keyValueProperty;
    }

    public void setKeyValueProperty(String keyValueProperty)
    {
        this.keyValueProperty = keyValueProperty;
    }

    /**
     * Always false, so the drop-down selects a single value.
     */
    public boolean getHandlesMultipleValues()
    {
        return false;
    }

    public void setHideDeviceDefaultValue(boolean hideDeviceDefaultValue)
    {
        this.hideDeviceDefaultValue = hideDeviceDefaultValue;
    }

    public boolean getHideDeviceDefaultValue()
    {
        return this.hideDeviceDefaultValue;
    }
    
    @Override
    /**
     * Configures this filter object from the values passed into the config map
    */
    public void configure(Map<String, Object> configuration)
    {
        // The parent's configuration is applied first, and then the keys below are read on top of
        // it.
        super.configure(configuration);

        // Every key is optional, and an absent key leaves the current value unchanged. Values
        // under the boolean keys must be Boolean objects: a String such as "true" fails the cast,
        // and a null fails when it is unboxed.
        if (configuration.containsKey(SelectionListFilter.ALLOW_BLANK))
        {
            this.setAllowBlank((Boolean)configuration.get(SelectionListFilter.ALLOW_BLANK));
        }
        if (configuration.containsKey(SelectionListFilter.BLANK_VALUE))
        {
            // Any object is accepted here, null included, so a present key with a null value
            // clears the blank value.
            this.setBlankValue(configuration.get(SelectionListFilter.BLANK_VALUE));
        }

        if (configuration.containsKey(SelectionListFilter.HIDE_DEVICE_DEFAULT_VALUE))
        {
            this.setHideDeviceDefaultValue((Boolean)configuration.get(SelectionListFilter.HIDE_DEVICE_DEFAULT_VALUE));
        }

        if (configuration.containsKey(SelectionListFilter.DEPENDENT_FILTER))
        {
            this.setDependentFilter((Boolean)configuration.get(SelectionListFilter.DEPENDENT_FILTER));
        }
        
        if (configuration.containsKey(SelectionListFilter.USE_KEY_FOR_VALUE))
        {
            this.setUseKeyForValue((Boolean)configuration.get(SelectionListFilter.USE_KEY_FOR_VALUE));
        }

        if (configuration.containsKey(SelectionListFilter.FILTER_KEY_PROPERTY))
        {
            // This assigns the field directly rather than through the setter, so a null in the map
            // is stored as null.
            this.keyValueProperty = (String)configuration.get(FILTER_KEY_PROPERTY);
        }


    }
    
    /**
     * Walks the list's filter metadata in order and, for each metadata id, adds every supplied
     * filter with that id. For example, metadata ids [a, b] with filters [b1, a1] give [a1, b1]. A
     * filter is added once per matching metadata entry, so repeated ids yield repeats.
     */
    protected List<IListFilter> getAppropriateFilters (IListMetaData listMetaData, List<IListFilter> allFilters)
    {
        List<IListFilter> filters = new ArrayList<IListFilter>();

        for (IListFilterMetaData filterMeta:listMetaData.getFilterMetaData())
        {
            for (IListFilter priorFilter:allFilters)
            {
                // The exact runtime class is compared, so only filters of this object's own class
                // are skipped, while subclasses or superclasses of it still pass. A filter with a
                // null id fails on getId().equals.
                if (priorFilter.getId().equals(filterMeta.getId()) && !priorFilter.getClass().equals(this.getClass()))
                {
                    filters.add(priorFilter);
                }
            }
        }
        return filters;
    }
}
