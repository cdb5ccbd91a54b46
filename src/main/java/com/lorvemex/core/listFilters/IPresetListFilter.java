package com.lorvemex.core.listFilters;

/**
 * A list filter that whose filter values are hard coded.
 * 
 */
public interface IPresetListFilter extends ISelectionListFilter
{
    /**
     * Sets the list filter's options. The filter's resource bundle must define
     * labels for each option (see <code>#getMessageId()</code>). Options may 
     * fallow whatever naming convention is wished, as long as each option is
     * unique for the filter's resource bundle.
     * @param listOptions the list filter's options
     */
    public void setListOptions(String[] listOptions);
    
    /**
     * Sets the option message identifier prefix. This prefix is suffixed with
     * the filter option value to obtain the label message identifier of that
     * option.
     * <p>
     * For example, given the prefix "MessageCodes.i18n2_Option_" and the option
     * "Val_1", the resulting message identifier will be 
     * "MessageCodes.i18n2_Option_Val_1".
     * @param optionMessageIdPrefix the option message identifier prefix
     */
    public void setOptionMessageIdPrefix(String optionMessageIdPrefix);
    
    /**
     * Gets the option message id prefix.
     * @return the option message id prefix
     */
    public String getOptionMessageIdPrefix();
}
