/*
 * Declares a template: a flag marking it as one, a map of TemplateFieldType options per field,
 * child templates, the name and XML QName of the entity it describes, and a reference name.
 */
package com.lorvemex.core.templates;

import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public interface ITemplate
{
    public boolean getIsTemplate();
    public void setIsTemplate(boolean inFlag) throws TemplateException;
    public Map<String, TemplateFieldType> getFieldOptions();
    public void setFieldOptions(Map<String, TemplateFieldType> inFieldOptions);
    public List<ITemplate> getTemplateChildren();
    public String getTemplatedEntityName();
    public QName getTemplatedEntityQName();
    public String getTemplateReferenceName();
    public void setTemplateReferenceName(String inReferenceName);
}
