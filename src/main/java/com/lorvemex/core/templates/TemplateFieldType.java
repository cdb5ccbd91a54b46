/*
 * Lists the four ways a template can treat a field, bound to XML through JAXB annotations, with
 * FieldOptionsMap falling back to OPTIONAL.
 */
package com.lorvemex.core.templates;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="TemplateFieldType",namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="templateFieldType",namespace="http://www.lorvemex.com/core")
@XmlEnum()
public enum TemplateFieldType
{
    FIXED,
    MANDATORY,
    OPTIONAL,
    NONE
}
