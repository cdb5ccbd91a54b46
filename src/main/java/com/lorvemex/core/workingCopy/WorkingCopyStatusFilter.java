/*
 * Selection list filter whose choices are named groups of working-copy entry statuses. Choosing a
 * group name through setValue stores that group's Status array as the filter values, and getValue
 * maps the array back to its group name. getList builds one element per group, with a description
 * localized from the key WorkingCopyStatusFilter plus the group name. JAXB writes the groups as
 * statusGroupEntry elements through a private getter and setter, while the map field itself is
 * transient.
 */
package com.lorvemex.core.workingCopy;

import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.listFilters.SelectionListFilter;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry.Status;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

public class WorkingCopyStatusFilter extends SelectionListFilter
{
    private static final long serialVersionUID = 1L;
    
    public static final String FILTER_NAME = "WorkingCopyStatusFilter";
    
    @XmlTransient
    private Map<String, Status[]> statusGroups;
    
    public WorkingCopyStatusFilter()
    {
        super();
        setAllowBlank(false);
        statusGroups = new HashMap<String, Status[]>();
        // Group names double as message key suffixes, so Group.All is described by
        // WorkingCopyStatusFilter.Group.All.
        statusGroups.put("Group.All", EnumSet.allOf(Status.class).toArray(new Status[]{}));
        statusGroups.put("Group.Modified", EnumSet.of(Status.DELETED, Status.MODIFIED, Status.NEW, Status.EMPTY).toArray(new Status[]{}));
        statusGroups.put("Group.New", EnumSet.of(Status.NEW, Status.EMPTY).toArray(new Status[]{}));
    }
        
    /**
     * The given map is kept as is, and setJAXBStatusGroupEntries later clears and refills that
     * same map.
     */
    public WorkingCopyStatusFilter(Map<String, Status[]> statusGroups)
    {
        super();
        setAllowBlank(false);
        this.statusGroups = statusGroups;
    }
 
    public List<?> getList(List<IListFilter> filters, Locale locale) throws ListFilterException
    {
        IDataList<SimpleListElement> typesList = new DataList<SimpleListElement>(new String[] {"status", "description"});
        // The list order follows the map's iteration order, which a HashMap does not define.
        for (Entry<String, Status[]> entry : statusGroups.entrySet())
        {
            addItemToList(entry.getKey(), entry.getValue(), locale, typesList);
        }
        
        return typesList;
    }
    
    public void setValue(Object value)
    {
        // A String is treated as a group name; an unknown name looks up null and passes it to
        // setValues.
        if(value instanceof String)
            super.setValues(statusGroups.get(value));
        else
            super.setValue(value);
    }
    
    public Object getValue()
    {
        Object[] values = getValues();
        if (values instanceof Status[])
        {
            for (Entry<String, Status[]> entry : statusGroups.entrySet())
            {
                // Compares by identity, so a group name is returned only when getValues gives back
                // the very array stored for that group; an equal but different array falls through
                // to super.getValue().
                if (entry.getValue() == values)
                {
                    return entry.getKey();
                }
            }
        }
        return super.getValue();
    }
    
    public void setValues(Object[] values)
    {   
        super.setValues(values);
    }

    private void addItemToList(String groupMessageId, IWorkingCopyDataEntry.Status[] statusSet, Locale locale, IDataList<SimpleListElement> typesList)
    {
        String description = MessageResources.getLocalizedMessage(getMessageBaseName(), locale, "WorkingCopyStatusFilter." + groupMessageId);
        // Each element carries the group's status array, its group name and the localized
        // description.
        typesList.add(new SimpleListElement(typesList, statusSet, groupMessageId, description));
    } 

    @XmlElement(name = "statusGroupEntry")
    private StatusGroupEntry[] getJAXBStatusGroupEntries()
    {
        List<StatusGroupEntry> entryList = new ArrayList<StatusGroupEntry>();
        for (Entry<String, Status[]> entry : statusGroups.entrySet())
        {
            entryList.add(new StatusGroupEntry(entry.getKey(), entry.getValue()));
        }
        return entryList.toArray(new StatusGroupEntry[]{});
    }
 
    private void setJAXBStatusGroupEntries(StatusGroupEntry[] entries)
    {
        // Cleared first, so reading replaces the default or constructor-supplied groups rather
        // than merging with them.
        statusGroups.clear();
        for (StatusGroupEntry entry : entries)
        {
            statusGroups.put(entry.groupName, entry.statuses);
        } 
    } 
     
    /**
     * Pairs a group name with its statuses so the map can be written and read by JAXB as an array.
     */
    private static class StatusGroupEntry
    {
        private String groupName;
        private Status[] statuses;
       
        private StatusGroupEntry()
        {
           // Required for jaxb		
        }
        
        private StatusGroupEntry(String groupName, Status[] statuses)
        {
            this.groupName = groupName;
            this.statuses = statuses;
        }
    }
}
