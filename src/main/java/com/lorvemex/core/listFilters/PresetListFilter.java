package com.lorvemex.core.listFilters;

import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.utilities.StringUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Presents the AdminUI with an option to filter a list using a list box selected
 * from a pre-defined list of option (i.e. like a drop down list).
 * <p>
 * The drop down list is populated by options specified in the {@link #setListOptions(String[])} method.
 * Each option is displayed to the user using a message stored in list's message bundle.  The message names
 * are defined by prefixing the list option name with the string held in
 * {@link #setOptionMessageIdPrefix(String)}.
 * For example, a list of items 'Yes' or 'No' and an option message id prefix of 'My.List.Filter.Options.',
 * will look up the 'My.List.Filter.Options.Yes' and 'My.List.Filter.Options.No' messages respectively and
 * use these is the drop down list so the user gets a 'pretty' name.
 * <p>
 * The filter returns a key value pair to the list's query statement using the list option as the value
 * to substitute in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PresetListFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "PresetListFilter", namespace = "http://www.lorvemex.com/core")
public class PresetListFilter extends SelectionListFilter implements IPresetListFilter
{
    private static final long serialVersionUID = 1L;

    private String[] listOptions = null;
    private String messageIdPrefix = "";

    /** The filter name */
    public static final String FILTER_NAME = "PresetListFilter";
    public static final String FILTER_OPTION_LIST = "lorvemex.coreUI.FilterOptionList";
    public static final String FILTER_OPTION_MESSAGE_ID_PREFIX = "lorvemex.coreUI.FilterOptionMessageIdPrefix";

    /**
     * Sets the filter options list.
     *
     * @param listOptions string array of list options.
     */
    public void setListOptions(String[] listOptions)
    {
        // The array is kept by reference, not copied, so later changes to the caller's array show
        // up in getList. A null array makes getList return an empty list.
        this.listOptions = listOptions;
    }

    /**
     * Sets the option message id prefix used to look up 'pretty' values for options when fields are
     * presented to the user.
     *
     * @param messageIdPrefix string to prefix to the list option to identify which message key to look up.
     */
    public void setOptionMessageIdPrefix (String messageIdPrefix)
    {
        // A null prefix is stored as "", so the message key is always prefix + option and never
        // the text "null" + option.
        if (messageIdPrefix == null)
        {
            messageIdPrefix = "";
        }
        
        this.messageIdPrefix = messageIdPrefix;
    }

    /**
     * Returns the option message id prefix used to look up 'pretty' values for options when fields are
     * presented to the user.
     *
     * @return the message id prefix used for looking up user friendly options values
     */
    public String getOptionMessageIdPrefix()
    {
        return this.messageIdPrefix;
    }

    /**
     * Returns a list of possible values for the filter.  AdminUI will present this list to the
     * user to select from.
     *
     * @return a list of possible values for the filter.
     */
    public List<?> getList(List<IListFilter> filters, Locale locale )
    throws ListFilterException
    {
        
        // Each row carries the option as its key and the looked-up message as its description. The
        // option itself is the value handed to the query.
        String columns[] = {"key", "description"};
        IDataList<ISimpleListElement<?>> list = new DataList<ISimpleListElement<?>>(columns);
        
        if (this.listOptions != null)
        {
            for (String listOption:this.listOptions)
            {
                String description;
                // Without a message bundle the raw option is shown as its own description. For
                // example, 'Yes' is displayed as 'Yes'.
                if (this.getMessageBaseName() != null)
                {
                    // The message key is prefix + option. For example, 'My.List.Filter.Options.' +
                    // 'Yes' gives 'My.List.Filter.Options.Yes'.
                    description = MessageResources.getLocalizedMessage
                    (
                        this.getMessageBaseName(),
                        locale,
                        this.messageIdPrefix + listOption
                    );
                }
                else
                {
                    description = listOption;
                }
                
                ISimpleListElement<?> element = new SimpleListElement(list, new Object[]{listOption, description}, listOption, description);
                list.add(element);
            }
        }

        return list;
    }

    @Override
    /**
     * Configures this filter object from the values passed into the config map
    */
    public void configure(Map<String, Object> configuration)
    {
        // The base settings are applied first, so the keys below are read on top of them.
        super.configure(configuration);

        if (configuration.containsKey(PresetListFilter.FILTER_OPTION_LIST))
        {
            // The option list arrives as one comma-separated string. Single quotes group text, so
            // a quoted option may contain a comma.
            String[] filterOptions = StringUtils.splitString
            (
                (String)configuration.get(PresetListFilter.FILTER_OPTION_LIST),
                ',',
                '\'',
                true
            );
            // An option list set here replaces any list set earlier. When the key is absent the
            // current list is kept.
            this.setListOptions(filterOptions);
        }

        if (configuration.containsKey(PresetListFilter.FILTER_OPTION_MESSAGE_ID_PREFIX))
        {
            // A present key with a null value resets the prefix to "" through the setter.
            this.setOptionMessageIdPrefix((String)configuration.get(FILTER_OPTION_MESSAGE_ID_PREFIX));
        }
    }
}
