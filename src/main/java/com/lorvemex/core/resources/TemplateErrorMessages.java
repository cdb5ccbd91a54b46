/*
 * Supplies English texts for template-related error keys as a list-based resource bundle, with a
 * public String constant matching each of its five keys.
 */
package com.lorvemex.core.resources;

import java.util.ListResourceBundle;

public class TemplateErrorMessages extends ListResourceBundle implements IMessageResourceBundle
{
    public static final String BASE_NAME = TemplateErrorMessages.class.getName();

    @Override
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Key/text pairs handed to ListResourceBundle through getContents; keys must stay unique
     * Strings. The EXCEPTION_GETTING_VALUE text uses placeholder {1}, the second formatting
     * argument.
     */
    private Object[][] contents = {
            {"INVALID", "Invalid"},
            {"NOT_A_TEMPLATE","Supplied value is not a template"},
            {"CANT_TEMPLATE_A_TEMPLATE","You cannot template an entity is is itself a template"},
            {"CANT_USE_TEMPLATED_AS_TEMPLATE","You cannot use a templated entity as a template"},
            {"EXCEPTION_GETTING_VALUE","An exception occurred retrieving the value for {1}"}
    };

    public static final String INVALID = "INVALID";
    public static final String NOT_A_TEMPLATE = "NOT_A_TEMPLATE";
    public static final String CANT_TEMPLATE_A_TEMPLATE = "CANT_TEMPLATE_A_TEMPLATE";
    public static final String CANT_USE_TEMPLATED_AS_TEMPLATE = "CANT_USE_TEMPLATED_AS_TEMPLATE";
    public static final String EXCEPTION_GETTING_VALUE = "EXCEPTION_GETTING_VALUE";
}
