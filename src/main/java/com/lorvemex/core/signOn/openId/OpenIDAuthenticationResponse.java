/*
 * Holds the access, refresh and id tokens and the expiry of an OpenID response as plain strings,
 * mapped to XML through JAXB field access in a fixed element order. Setters store what they are
 * given, including null, and getters turn a null field into an empty string, so readers never see
 * null. The static name, qualified name and data type constants identify this entity to the wider
 * process and entity framework.
 */
package com.lorvemex.core.signOn.openId;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.signOn.AuthenticationResponse;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * With field access, JAXB reads the private fields directly, so the raw null values, not the
 * getters' empty strings, decide what gets written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="OpenIDAuthenticationResponse", namespace="http://www.lorvemex.com/core",
		propOrder = { "accessToken", "refreshToken", "expiresIn", "idToken" })
@XmlRootElement(name="openIDAuthenticationResponse", namespace="http://www.lorvemex.com/core")
public class OpenIDAuthenticationResponse extends AuthenticationResponse implements IOpenIDAuthenticationResponse
{
	private static final Logger logger = Logger.getLogger(OpenIDAuthenticationResponse.class);
	private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "openIDAuthenticationResponse";
    public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.signOn.openId.OpenIDAuthenticationResponse";
    // Pairs the data type name with the interface's class name, not this class's name.
    public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IOpenIDAuthenticationResponse.class.getName());
	
    private String accessToken = null;
	private String refreshToken = null;
	private String expiresIn = null;
	private String idToken = null;

	@Override
	public void setAccessToken(String accessToken)
			throws PropertyValidationException {
		this.accessToken = accessToken;
	}

	@Override
	public String getAccessToken() {
		return accessToken == null ? "" : accessToken;
	}

	@Override
	public void setRefreshToken(String refreshToken)
			throws PropertyValidationException {
		this.refreshToken = refreshToken;
	}

	@Override
	public String getRefreshToken() {
		// An unset refresh token comes back as "", not null.
		return refreshToken == null ? "" : refreshToken;
	}

	@Override
	public void setExpiresIn(String expiresIn)
			throws PropertyValidationException {
		this.expiresIn = expiresIn;
		
	}

	@Override
	public String getExpiresIn() {
		return expiresIn == null ? "" : expiresIn;
	}

	@Override
	public void setIdToken(String idToken)
			throws PropertyValidationException {
		this.idToken = idToken;
		
	}

	@Override
	public String getIdToken() {
		return idToken == null ? "" : idToken;
	}
	
	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

}
