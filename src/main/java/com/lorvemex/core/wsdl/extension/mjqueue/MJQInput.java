/*
 * Holds the input extension element for the queue namespace: an element type defaulting to the
 * input QName, an optional required flag, a schema string and a list of parts. Every field is a
 * plain value set and read through accessors with no validation.
 */
package com.lorvemex.core.wsdl.extension.mjqueue;

import java.io.Serializable;
import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

public class MJQInput implements ExtensibilityElement, Serializable
{
   private static final long serialVersionUID = 1L;
   protected QName fieldElementType = MJQConstants.Q_ELEM_MJQ_INPUT;
   protected Boolean fieldRequired = null;
   /**
    * Null until setSchema is called.
    */
   protected String fieldSchema;
   /**
    * setParts keeps the caller's list by reference rather than copying it, so later changes to
    * that list are visible here.
    */
   protected List<?> fieldParts;

   /**
    * @param elementType
    */
   public void setElementType(QName elementType)
   {
      fieldElementType = elementType;
   }

   /**
    * @return element type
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
    * @return String
    */
   @Override
   public String toString()
   {
      // Starts from Object's class name and hash code; unset fields print as null.
      StringBuffer strBuf = new StringBuffer(super.toString());
      strBuf.append("\ninput (" + fieldElementType + "):");
      strBuf.append("\nrequired=" + fieldRequired);
      strBuf.append("\nschema=" + fieldSchema);
      strBuf.append("\nparts=" + fieldParts);
      return strBuf.toString();
   }

   /**
    * @return String
    */
   public String getSchema()
   {
      return fieldSchema;
   }

   /**
    * @param schema to set
    */
   public void setSchema(String schema)
   {
      fieldSchema = schema;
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
}
