package com.lorvemex.core;

import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Holds a simple application version, formatted after the <a
 * href="http://semver.org">Semantic Versioning</a> specification.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SemanticVersion", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = SemanticVersion.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class SemanticVersion implements IVersion, Serializable
{
   /** Version used during serialization. */
   private static final long serialVersionUID = 1L;

   /** Entity name for use in XSDs. */
   public static final String ENTITY_NAME = "semanticVersion";

   /** Character used to identify prerelease information. */
   private static final char SYMBOL_PRERELEASE = '-';

   /** Character used to identify metadata information. */
   private static final char SYMBOL_METADATA = '+';

   /** Holds the version string. */
   @XmlValue
   private String versionString = "0.0";

   /**
    * Creates the version and initializes it to 0.0.
    */
   public SemanticVersion()
   {

   }

   /**
    * Creates the version from another version.
    * 
    * @param sourceVersion Source version to copy from
    */
   public SemanticVersion(IVersion sourceVersion)
   {
      if (null != sourceVersion)
      {
         this.versionString = sourceVersion.getVersionString();
      }
   }

   /**
    * Compares this version with another.
    * 
    * @param toCompareWith the version to compare with.
    * @return <code>-1</code> if this version is less than the passed
    *         version, <code>0</code> if equal, and <code>1</code> if greater.
    */
   public int compareTo(IVersion toCompareWith)
   {
      // A null version sorts below any version, including one whose string is null.
      if (null == toCompareWith)
      {
         return 1;
      }

      String compareVersion = toCompareWith.getVersionString();

      if (null == compareVersion && null != this.versionString)
      {
         return 1;
      }

      if (null != compareVersion && null == this.versionString)
      {
         return -1;
      }

      if (null == compareVersion && null == this.versionString)
      {
         return 0;
      }

      // These flags stay false when the other version is not a SemanticVersion, so its prerelease
      // and metadata markers are then not taken into account.
      boolean compareIsPrerelease = false;
      boolean compareHasMetadata = false;
      
      if (toCompareWith instanceof SemanticVersion)
      {
         compareIsPrerelease = ((SemanticVersion) toCompareWith).isPrerelease();
         compareHasMetadata = ((SemanticVersion) toCompareWith).hasMetadata();
      }

      final Pattern dotSeparatorPattern = Pattern.compile("\\.");
      String[] ourElements = dotSeparatorPattern.split(this.versionString);
      String[] compareElements = dotSeparatorPattern.split(compareVersion);

      List<String> ourElementsList = new ArrayList<String>(Arrays.asList(ourElements));
      List<String> compareElementsList = new ArrayList<String>(Arrays.asList(compareElements));

      // Empty elements from doubled or trailing dots are dropped, so "1..2" compares like "1.2".
      ourElementsList.removeAll(Collections.singleton(""));
      compareElementsList.removeAll(Collections.singleton(""));

      int i;

      // skip the leading elements that are identical
      for (i = 0; i < ourElementsList.size() && i < compareElementsList.size() && ourElementsList.get(i).equals(compareElementsList.get(i)); i++);

      // At this point the element at i differs, so only this element decides the order.
      if (i < ourElementsList.size() && i < compareElementsList.size())
      {
         try
         {
            int ourVal = Integer.parseInt(ourElementsList.get(i));
            int compareVal = Integer.parseInt(compareElementsList.get(i));

            // The subtraction can overflow for values of opposite sign near the int limits and
            // then give the wrong sign.
            return Integer.signum(ourVal - compareVal);
         }
         catch (NumberFormatException ex)
         {
            // Elements such as "3-beta" or "3+build" cannot be parsed as integers and are compared
            // by their leading numbers instead.
            return compareStrings(ourElementsList.get(i), compareElementsList.get(i), compareIsPrerelease, compareHasMetadata);
         }
      }
      else
      {
         // When one list is a prefix of the other, the longer one is greater, so "1.2.0" is
         // greater than "1.2".
         return Integer.signum(ourElementsList.size() - compareElementsList.size());
      }
   }

   /**
    * Compares two version elements, ignoring any metadata and taking
    * prerelease information into account when their base numbers are equal.
    * 
    * @param ourString
    *      One string to compare.
    * @param compareString
    *      The other string to compare.
    * @param compareIsPrerelease
    *      Has the version we are comparing with the prerelease symbol set?
    * @param compareHasMetadata
    *      Has the version we are comparing with the metadata symbol set?
    * @return
    *      A negative value, zero or a positive value as this element is less than,
    *      equal to or greater than the other.
    */
   private int compareStrings(String ourString, String compareString, 
                              boolean compareIsPrerelease, boolean compareHasMetadata)
   {
      // The flag covers the whole version, but only this element is cut at '+', so the compared
      // element loses its build metadata.
      if (hasMetadata())
      {
         ourString = StringUtils.getStringBefore(ourString, SYMBOL_METADATA, ourString);
      }
      
      if (compareHasMetadata)
      {
         compareString = StringUtils.getStringBefore(compareString, SYMBOL_METADATA, compareString);
      }
      
      // get base portion of the version
      Integer ourNumber = StringUtils.getFirstNumberInString(ourString);
      Integer compareNumber = StringUtils.getFirstNumberInString(compareString);

      // An element with a number sorts below one without any digits.
      if (null == compareNumber && null != ourNumber)
      {
         return -1;
      }
      else if (null != compareNumber && null == ourNumber)
      {
         return 1;
      }
      else if (null == compareNumber && null == ourNumber)
      {
         if (false == ourString.equals(compareString))
         {
            return Integer.signum(ourString.compareTo(compareString));
         }
         else
         {
            return 0;
         }
      }
      else
      {
         int compVal = ourNumber.compareTo(compareNumber);

         if (compVal == 0)
         {
            // With equal numbers, a prerelease sorts below a release, so "3-beta" is less than
            // "3".
            if (this.isPrerelease() && false == compareIsPrerelease)
            {
               return -1;
            }

            if (compareIsPrerelease && false == this.isPrerelease())
            {
               return 1;
            }

            if (this.isPrerelease() && compareIsPrerelease)
            {
               String ourPrereleaseString = StringUtils.getStringAfter(ourString, SYMBOL_PRERELEASE, "");
               String comparePrereleaseString = StringUtils.getStringAfter(compareString, SYMBOL_PRERELEASE, "");

               // get base portion of prerelease
               Integer ourPrereleaseNumber = StringUtils.getFirstNumberInString(ourPrereleaseString);
               Integer comparePrereleaseNumber = StringUtils.getFirstNumberInString(comparePrereleaseString);

               // Inside the prerelease part, one with a number sorts above one without, the
               // reverse of the base-number rule above.
               if (null == comparePrereleaseNumber && null != ourPrereleaseNumber)
               {
                  return 1;
               }
               else if (null != comparePrereleaseNumber && null == ourPrereleaseNumber)
               {
                  return -1;
               }
               else if (null == comparePrereleaseNumber && null == ourPrereleaseNumber)
               {
                  if (false == ourPrereleaseString.equals(comparePrereleaseString))
                  {
                     return Integer.signum(ourPrereleaseString.compareTo(comparePrereleaseString));
                  }
                  else
                  {
                     return 0;
                  }
               }
               else
               {
                  return ourPrereleaseNumber.compareTo(comparePrereleaseNumber);
               }
            }
            else
            {
               return 0;
            }
         }
         
         return compVal;
      }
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
    * Increments the current version. It may not remove a prerelease and 
    * build, but it should increment the last version present (whether that
    * is a fixpack number, a prerelease version, or whatever).
    */
   public void incrementVersion()
   {
      if (null != this.versionString)
      {
         String initialPart;
         String lastSegment;

         if (this.versionString.indexOf('.') != -1)
         {
            // Everything up to and including the last dot is kept unchanged; only the final
            // segment is incremented.
            initialPart = this.versionString.substring(0, this.versionString.lastIndexOf('.') + 1);
            lastSegment = this.versionString.substring(this.versionString.lastIndexOf('.') + 1);
         }
         else
         {
            initialPart = "";
            lastSegment = this.versionString;
         }

         if (hasMetadata())
         {
            // Metadata is dropped from the last segment, so "1.2+b5" becomes "1.3" and not
            // "1.2+b6".
            lastSegment = StringUtils.getStringBefore(lastSegment, SYMBOL_METADATA, lastSegment);
         }

         if (isPrerelease() && lastSegment.indexOf(SYMBOL_PRERELEASE) > -1)
         {
            String prereleaseSegment = StringUtils.getStringAfter(lastSegment, SYMBOL_PRERELEASE, lastSegment);
            Integer prereleaseVersion = StringUtils.getFirstNumberInString(prereleaseSegment);

            if (null != prereleaseVersion)
            {
               // When the prerelease has a number, its number is bumped instead of the base
               // number: "1.2-rc1" becomes "1.2-rc2".
               initialPart = initialPart + StringUtils.getStringBefore(lastSegment, SYMBOL_PRERELEASE, "") + SYMBOL_PRERELEASE;
               lastSegment = prereleaseSegment;
            }
         }

         // Only the first run of digits is incremented; a segment with no digits leaves the
         // version unchanged.
         Matcher matcher = Pattern.compile("\\d+").matcher(lastSegment);
         if (matcher.find())
         {
            StringBuilder sb = new StringBuilder();
            String numericSegment = matcher.group(0);
            int numericStartPosition = matcher.start();
            int numericEndPosition = matcher.end();

            // A digit run above Integer.MAX_VALUE throws NumberFormatException here.
            int value = Integer.parseInt(numericSegment);
            value++;

            numericSegment = Integer.toString(value);

            sb.append(initialPart);

            if (numericStartPosition != 0)
            {
               sb.append(lastSegment.substring(0, numericStartPosition));
            }

            sb.append(numericSegment);

            // The end position of a match is never 0, so the text after the digits is always
            // appended.
            if (numericEndPosition != 0)
            {
               sb.append(lastSegment.substring(numericEndPosition));
            }

            this.versionString = sb.toString();
         }
      }
   }

   /**
    * Compares this version to another.
    * 
    * @param compare
    *           the object we compare (this version) with.
    * @return <code>false</code> if compared object is null or not of <code>IVersion</code> type.
    */
   @Override
   public boolean equals(Object compare)
   {
      if (null != compare && compare instanceof IVersion)
      {
         return compareTo((IVersion) compare) == 0;
      }
      else
      {
         return false;
      }
   }

   /**
    * Overrides the default Object.hashCode() method.
    * 
    * @return The hash code of the version string, or 0 if there is none.
    */
   @Override
   public int hashCode()
   {
      // This hashes the raw string, so versions that equals treats as equal but spells
      // differently, such as "1.2" and "1..2", can hash differently.
      if (null != this.versionString)
      {
         return this.versionString.hashCode();
      }
      else
      {
         return 0;
      }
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
   
   public boolean isPrerelease()
   {
      return null != this.versionString && this.versionString.indexOf(SYMBOL_PRERELEASE) > -1;
   }
   
   public boolean hasMetadata()
   {
      return null != this.versionString && this.versionString.indexOf(SYMBOL_METADATA) > -1;
   }
}
