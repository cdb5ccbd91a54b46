/*
 * A signed-on user, with an id, a display name, a locale, a privilege map and a single sign-on
 * identity. Setting the locale can fail validation, and privileges are replaced as a whole map.
 */
package com.lorvemex.core.signOn;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.ILocaleKey;

import java.util.Map;

public interface ISignedOnUser {

	public String getUserId();

	public String getDisplayName();

	public ILocaleKey getLocaleKey();

	public void setLocale(ILocale locale) throws PropertyValidationException;

	public ILocale getLocale();

	public Map<String, ?> getPrivileges();

	public void setPrivileges(Map<String, ?> privileges);

	public String getSingleSignOnUserId();

	public String getSingleSignOnCommonName();
}
