/*
 * A map from field name to TemplateFieldType whose get returns a default type instead of null. The
 * default is OPTIONAL unless the constructor supplies another.
 */
package com.lorvemex.core.templates;

import java.util.HashMap;

@SuppressWarnings("serial")
public class FieldOptionsMap extends HashMap<String, TemplateFieldType>
{

    private TemplateFieldType defaultType;

    public FieldOptionsMap()
    {
        defaultType = TemplateFieldType.OPTIONAL;
    }

    public FieldOptionsMap(TemplateFieldType inDefaultType)
    {
        defaultType = inDefaultType;
    }

    /**
     * A key explicitly mapped to null also yields the default, but containsKey keeps plain HashMap
     * behaviour.
     */
    public TemplateFieldType get(Object key)
    {
        TemplateFieldType value = super.get(key);
        if (value == null)
        {
            value = defaultType;
        }
        return value;
    }
}
