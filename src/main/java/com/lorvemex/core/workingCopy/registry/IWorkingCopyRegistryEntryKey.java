package com.lorvemex.core.workingCopy.registry;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

/** 
 *  The key of the IWorkingCopyRegistryEntry object - the newly generated table name.
* @see IWorkingCopyRegistryEntry 
* @see IWorkingCopyRegistryEntryKey
*/
public interface IWorkingCopyRegistryEntryKey extends IEntityKey
{
   /**
    * Also used as the component name in getComponents, so a rename changes the name paired with
    * the value there.
    */
   public static final String           PROPERTY_WORKING_COPY_TABLE_NAME
      = "workingCopyTableName" ;

   /** 
    *  This method sets the name of the table instance used by the working copy entry.
    *  @param workingCopyTableName - the name of the working copy table.
 * @throws PropertyValidationException
    */
   public abstract void setWorkingCopyTableName(
      String               workingCopyTableName )
   throws PropertyValidationException;

   /**
    *  This method returns the key property of this key (the name of the table
    *  generated for this work file
    *  @return the working file table name.
    */
   public abstract String getWorkingCopyTableName() ;

   
}
