/*
 * A table mapping that inherits all of its content from TableMapping and carries only its own XML
 * element name and qualified name, so a join can be told apart from a plain table mapping when it
 * is read, written or looked up by QName.
 */
package com.lorvemex.core.persistence.mapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JoinMapping", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name = "joinMapping", namespace="http://www.lorvemex.com/core")
public class JoinMapping extends TableMapping implements IJoinMapping
{
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "joinMapping";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }
}
