package com.lorvemex.core;

import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Holds a simple DOT separated application version.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Version", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = SimpleDotSeparatedVersion.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class SimpleDotSeparatedVersion implements IVersion, Serializable
{
   /** Version used during serialization. */
   private static final long serialVersionUID = 1L;

   /** Entity name for use in XSDs. */
   public static final String ENTITY_NAME = "version";

   /** Holds the version string. */
   @XmlValue
   private String versionString = "1.0";

   /**
    * Compares this version with another.
    * 
    * @param toCompareWith
    *           the version to compare with.
    * @return a negative value if this version is less than the passed
    *         version, <code>0</code> if equal, and a positive value if
    *         greater.
    */
   public int compareTo(IVersion toCompareWith)
   {
      if (null == toCompareWith)
      {
         return 1;
      }

      String compareVersion = toCompareWith.getVersionString();
      int word = 1;
      boolean moreElements = true;
      String ourElement;
      String compareElement;

      while (moreElements)
      {
         // Words are counted from 1, and a missing word comes back as null, which marks the end of
         // that version.
         ourElement = StringUtils.getWord(this.versionString, ".", word);
         compareElement = StringUtils.getWord(compareVersion, ".", word);

         // When one version runs out first, the shorter one is less, so "1.2" is less than
         // "1.2.1".
         if (null == ourElement && null != compareElement)
         {
            return -1;
         }
         else if (null == ourElement && null == compareElement)
         {
            return 0;
         }
         else if (null != ourElement && null == compareElement)
         {
            return 1;
         }
         else
         {
            try
            {
               int ourElementNum = Integer.parseInt(ourElement);
               int compareElementNum = Integer.parseInt(compareElement);

               if (ourElementNum < compareElementNum)
               {
                  return -1;
               }
               else if (ourElementNum != compareElementNum)
               {
                  return 1;
               }
            }
            catch (NumberFormatException ex)
            {
               // non-numeric elements that differ fall back to comparing the whole strings
               if (false == ourElement.equals(compareElement))
               {
                  // The element that differs is non-numeric, so the whole strings are compared,
                  // and the result can be any int and not just -1 or 1.
                  return this.versionString.compareTo(compareVersion);
               }
            }
         }

         word++;
      }

      return 0;
   }

   /**
    * Sets the version.
    * 
    * @param version
    *           the version to set
    */
   public void setVersionString(String version)
   {
      this.versionString = version;
   }

   /**
    * Gets the version.
    * 
    * @return the version
    */
   public String getVersionString()
   {
      return this.versionString;
   }

   /**
    * Increments the current version by adding one to its last numeric segment.
    */
   public void incrementVersion()
   {
      String initialPart;
      String lastSegment;

      if (this.versionString.indexOf(".") != -1)
      {
         initialPart = this.versionString.substring(0, this.versionString.lastIndexOf(".") + 1);
         lastSegment = this.versionString.substring(this.versionString.lastIndexOf(".") + 1);
      }
      else
      {
         initialPart = "";
         lastSegment = this.versionString;
      }

      // The last segment must be all digits; "1.2a" or a version with no digits throws
      // NumberFormatException.
      int value = Integer.parseInt(lastSegment);
      value++;

      lastSegment = Integer.toString(value);

      // Only the last segment changes: "1.9" becomes "1.10" and not "2.0".
      this.versionString = initialPart + lastSegment;
   }

   /**
    * Compares this version to another.
    * 
    * @param compare
    *           the object we compare (this version) with.
    * @return
    *         <code>true</code> if the versions are equal, else <code>false</code>.
    */
   @Override
   public boolean equals(Object compare)
   {
      // A null argument is passed on to compareTo, which returns 1, so equals(null) is false.
      if (null != compare && false == (compare instanceof IVersion))
      {
         return false;
      }
      // Equality is by element values, so "1.01" equals "1.1".
      return compareTo((IVersion) compare) == 0;
   }

   /**
    * Retrieves a hash code consistent with {@link #equals(Object)}.
    * 
    * @return a hash code built from the element values of this version.
    */
   @Override
   public int hashCode()
   {
      int hash = 1;
      String element;
      for (int word = 1; null != (element = StringUtils.getWord(this.versionString, ".", word)); word++)
      {
         try
         {
            hash = 31 * hash + Integer.parseInt(element);
         }
         catch (NumberFormatException ex)
         {
            hash = 31 * hash + element.hashCode();
         }
      }
      return hash;
   }

   /**
    * Retrieves a string representation of this version.
    * 
    * @return a String representation of this version.
    */
   @Override
   public String toString()
   {
      return this.versionString;
   }

}
