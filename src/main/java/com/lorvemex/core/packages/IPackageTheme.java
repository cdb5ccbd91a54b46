package com.lorvemex.core.packages;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

/**
 * A theme contributed by a package, identified by its theme id, with its page definitions and
 * message resources.
 */
public interface IPackageTheme extends IEntity {
	public String getThemeId();
	
	public void setThemeId(String themeId) throws PropertyValidationException;
	
	public String getName();
	
	public void setName(String name) throws PropertyValidationException;
	
	/**
	 * Returns the list of page definitions in this package
	 * 
	 * @return the list of page definitions in this package
	 */
	public List<String> getPageDefinitions();

	/**
	 * Returns the list of message resources in this package
	 * 
	 * @return the list of message resources in this package
	 */
	public List<IMessageResourceElement> getMessageResources();
	
	/**
	 * Returns the deployment contexts for the page definitions of this theme.
	 */
	public List<String> getPageDefDeploymentContexts();
	
}
