/*
 * Declares an entity key made of a single template id, whose setter may throw
 * PropertyValidationException.
 */
package com.lorvemex.core.templates;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ITemplateKey extends IEntityKey
{
    public static final String	PROPERTY_TEMPLATE_ID	= "templateId";

    public void setTemplateId(String inTemplateId) throws PropertyValidationException;
    public String getTemplateId();
}
