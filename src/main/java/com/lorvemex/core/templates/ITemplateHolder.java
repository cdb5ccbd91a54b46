/*
 * Describes a keyed entity that refers to a template by string id and returns that template as a
 * keyed entity of type T.
 */
package com.lorvemex.core.templates;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ITemplateHolder<K extends ITemplateKey, T extends IKeyedEntity<?>> extends
                IKeyedEntity<K>
{
    /**
     * Holds the same value as ITemplateKey.PROPERTY_TEMPLATE_ID.
     */
    public static final String	PROPERTY_TEMPLATE_ID	= "templateId";

    public String getTemplateId();
    public void setTemplateId(String inTemplateId) throws PropertyValidationException;

    public T getTemplate();
}
