/*
 * A JAXB-bound property entry that holds a key and a write-only flag, both accessed through
 * fields.
 */
package com.lorvemex.core.utilities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PropertyValue", namespace="http://www.lorvemex.com/core",propOrder = {
   "writeOnly", "key"
})
@XmlRootElement(name="PropertyValue",namespace="http://www.lorvemex.com/core")
public class PropertyValue implements IPropertyValue {

   private static final long serialVersionUID = 1L;

   private boolean writeOnly;

   private String key = null;


   public boolean getWriteOnly() {
      return writeOnly;
   }

   public void setWriteOnly(boolean writeOnly) {
      this.writeOnly = writeOnly;
   }

   @Override
   public String getKey() {
      return this.key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   // Returns a field-by-field copy from Object.clone, which throws CloneNotSupportedException
   // unless the runtime type is Cloneable.
   @Override
   public Object clone() throws CloneNotSupportedException {

      return super.clone();
   }


}
