/*
 * Holds a fault extension element for the queue namespace: an element type defaulting to the fault
 * QName, an optional required flag and a list of parts, all set and read through plain accessors
 * without checks.
 */
package com.lorvemex.core.wsdl.extension.mjqueue;

import java.io.Serializable;
import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class MJQFault implements ExtensibilityElement, Serializable
{
   private static final long serialVersionUID = 1L;
   protected QName fieldElementType = MJQConstants.Q_ELEM_MJQ_FAULT;
   protected Boolean fieldRequired = null;
   /**
    * setParts stores the caller's list itself, so later changes to that list show through
    * getParts; it is null until set.
    */
   protected List<?> fieldParts;

   /**
    * @param elementType element type to set
    */
   public void setElementType(QName elementType)
   {
      fieldElementType = elementType;
   }

   /**
    * @return the element type
    */
   @Override
   public QName getElementType()
   {
      return fieldElementType;
   }

   /**
    * @param required
    */
   public void setRequired(Boolean required)
   {
      fieldRequired = required;
   }

   /**
    * @return Boolean
    */
   @Override
   public Boolean getRequired()
   {
      return fieldRequired;
   }

   /**
    * @return parts
    */
   public List<?> getParts()
   {
      return fieldParts;
   }

   /**
    * @param parts to set
    */
   public void setParts(List<?> parts)
   {
      fieldParts = parts;
   }

   /**
    * @return String
    */
   @Override
   public String toString()
   {
      StringBuffer strBuf = new StringBuffer(super.toString());
      strBuf.append("\nMJQAddress (" + fieldElementType + "):");
      strBuf.append("\nrequired=" + fieldRequired);
      // The list prints through its own toString, and an unset list prints as null.
      strBuf.append("\nparts=" + fieldParts);
      return strBuf.toString();
   }
}
