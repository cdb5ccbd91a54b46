/*
 * Describes an object that takes a template entity of type E and also holds a template key of type
 * K.
 */
package com.lorvemex.core.templates;

import com.lorvemex.core.entities.IKeyedEntity;

public interface IKeyedTemplateable<K extends ITemplateKey, E extends IKeyedEntity<K>>
                extends ITemplateable<E>
{
    public K getTemplateKey();

    public void setTemplateKey(K inKey);
}
