/*
 * Describes something holding a template entity of type T, where assigning one may fail with
 * TemplateException.
 */
package com.lorvemex.core.templates;

import com.lorvemex.core.entities.IEntity;

public interface ITemplateable<T extends IEntity>
{
    public T getTemplate();

    public void setTemplate(T inTemplate) throws TemplateException;
}
