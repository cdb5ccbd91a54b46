/*
 * Models a theme package as the root XML element that JAXB reads and writes, holding an id and a
 * name plus lists of page definitions, message resources and deployment contexts. JAXB accesses
 * the fields directly, so the setters and their validation annotations are bypassed during
 * unmarshalling. The string getters substitute an empty string for null, while the list getters
 * return the live lists that JAXB fills and marshals.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Implementation of {@link IPackageTheme}, and the root element of the
 * package-ThemeName.xml file in the Theme Deployment Archive
 * 
 **/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageTheme", namespace = "http://www.lorvemex.com/core", propOrder = { "themeId", "name", "pageDefinitions", "messageResources", "pageDefDeploymentContexts" })
@XmlRootElement(name = PackageTheme.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class PackageTheme implements IPackageTheme{
    private static final long serialVersionUID = 1L;
    public static final String ENTITY_NAME = "packageTheme";
    // The core prefix matches the one declared for this namespace in package-info.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    // These limits feed the ValidateString annotations on the setters below.
    public final static int MAX_THEME_ID_LENGTH = 80;
    public final static int MAX_NAME_LENGTH = 50;

    // Under field access these unannotated fields are still mapped as elements, named after the
    // field as listed in propOrder.
    private String themeId = null;
    private String name = null;
    
    @XmlElement(name = "pageDefinition")
    private List <String> pageDefinitions = new ArrayList<String>();

    // The wrapper places all messageResource elements inside a single messageResources element,
    // unlike pageDefinitions, whose elements repeat directly under the theme; the type attribute
    // tells JAXB to build MessageResourceElement instances.
    @XmlElementWrapper(name="messageResources")
    @XmlElement(name="messageResource", type=MessageResourceElement.class)
    private List<IMessageResourceElement> messageResources = new ArrayList<IMessageResourceElement>();
    
    @XmlElementWrapper(name = "pageDefDeploymentContexts")
    @XmlElement(name = "context")
    private List <String> pageDefDeploymentContexts = new ArrayList<String>();

    // A theme read without a themeId element gives "" here rather than null.
    public String getThemeId() {
        return this.themeId == null ? "" : this.themeId;
    }

    /**
     * @param themeId
     *            The ID given to this theme
     * @throws PropertyValidationException
     */
    @Required
    @ValidateString(maxLength = MAX_THEME_ID_LENGTH, minLength = 1)
    public void setThemeId(String themeId) throws PropertyValidationException {
        this.themeId = themeId;
    }
 
    public String getName() {
        return this.name == null ? "" : this.name;
    }

    /**
     * @param name
     *            The name given to this theme
     * @throws PropertyValidationException
     */
    @Required
    @ValidateString(maxLength = MAX_NAME_LENGTH, minLength = 1)
    public void setName(String name) throws PropertyValidationException {
        this.name = name;
    }

    public QName getEntityQName() {
        return PackageTheme.ENTITY_QNAME;
    }

    public List<String> getPageDefinitions() {
        return this.pageDefinitions;
    }
    

    @Override
    public List<IMessageResourceElement> getMessageResources() {
        return this.messageResources;
    }

    public List<String> getPageDefDeploymentContexts() {
        return this.pageDefDeploymentContexts;
    }   
}
