package com.lorvemex.core.packages;

import com.lorvemex.core.application.process.IApplicationProcessDataExpressionSource;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

/**
 * A report contributed by a package. It is also a process data expression source and a menu
 * contribution, so it carries a default menu URL and menu entries as well as its design, library
 * and message resource files.
 */
public interface IPackageReport extends IEntity, IApplicationProcessDataExpressionSource, IPackageMenuContribution {
	/**
	 * Upper bound on the length of a report id, enforced by setReportId through
	 * PropertyValidationException.
	 */
	public static final int MAX_REPORT_ID_LENGTH = 50;
	
	/** 
	 * Returns the report id 
	 * @return the report id
	 */
	public String getReportId();
	
	/** 
	 * Sets the report id
	 */
	public void setReportId(String reportId) throws PropertyValidationException;
	
	/** 
	 * Returns the name
	 * @return the name
	 */
	public String getName();
	
	/** 
	 * Sets the name
	 */
	public void setName(String name) throws PropertyValidationException;
	
	/** 
	 * Set the list of message resource classes for this report 
	 * @param messageResourceClasses the list of message resource classes for this report
	 */
	public void setMessageResourceClasses(List<IMessageResourceElement> messageResourceClasses)  throws PropertyValidationException;
	
	/** 
	 * Returns the list of message resource classes for this report 
	 * @return the list of message resource classes for this report
	 */
	public List<IMessageResourceElement> getMessageResourceClasses();
	
	/** 
	 * Sets the message resource file
	 */
	public void setMessageResourceFile(String languageId) throws PropertyValidationException;
	
	/** 
	 * Returns the message resource file
	 * @return the message resource file
	 */
	public String getMessageResourceFile();
	
	/** 
	 * Sets the design file
	 */
	public void setDesignFile(String designFileName) throws PropertyValidationException;
	
	/** 
	 * Returns the design file
	 * @return the design file
	 */
	public String getDesignFile();
	
	/** 
	 * Sets the library file
	 */
	public void setLibraryFile(String libraryFileName) throws PropertyValidationException;
	
	/** 
	 * Returns the library file
	 * @return the library file
	 */	
	public String getLibraryFile();
}
