/*
 * Extends a template with a string template id, whose setter may throw
 * PropertyValidationException.
 */
package com.lorvemex.core.templates;

import com.lorvemex.core.entities.PropertyValidationException;

public interface IKeyedTemplate extends ITemplate
{
    public String getTemplateId();

    public void setTemplateId(String inTemplateId) throws PropertyValidationException;

}
