package com.lorvemex.core.packages;

import com.lorvemex.core.IVersion;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.VersionAdapter;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * The process definition for core packages
 */
@XmlAccessorType(XmlAccessType.FIELD)
//tag::class[]
@XmlType(name = "PackageProcess", namespace = "http://www.lorvemex.com/core",
    propOrder = { "processId", "name", "version", "viewId",
                  "messageResourceClasses", "menuUrl", "menuEntries",
                  "pageDefinitions" })
@XmlRootElement( name = "packageProcess", namespace = "http://www.lorvemex.com/core" )
public class PackageProcess implements IPackageProcess
    {
    //tag::constants[]
    //tag::ENTITY_NAME[]
    public static final String ENTITY_NAME = "packageProcess";
    //end::ENTITY_NAME[]
    //tag::ENTITY_QNAME[]
    public static final QName  ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );
    //end::ENTITY_QNAME[]

    //tag::MAX_MENU_URL_LENGTH[]
    private static final int MAX_MENU_URL_LENGTH = 80;
    //end::MAX_MENU_URL_LENGTH[]
    //end::constants[]

    private static final long serialVersionUID = 1L;

    // The field order here does not set the XML element order; propOrder on the class does, and it
    // must name every bound field.
    private String                 processId                  = null;
    private String                 name                       = null;
    // The version is converted to and from its XML text form through VersionAdapter.
    @XmlJavaTypeAdapter(VersionAdapter.class)
    private IVersion               version                    = null;
    private String                 viewId                     = null;
    // Each "messageResourceClass" element is bound as a MessageResourceElement; the list starts
    // empty rather than null.
    @XmlElement(name="messageResourceClass", type=MessageResourceElement.class)
    private List<IMessageResourceElement> messageResourceClasses = new ArrayList<IMessageResourceElement>();

    private String                 menuUrl                    = null;
    @XmlElement(name="menuEntry", type=PackageMenuEntry.class)
    private IPackageMenuEntry[]    menuEntries                = null;
    // Each "pageDefinition" element contributes one string, in document order.
    @XmlElement(name="pageDefinition")
    private List<String>           pageDefinitions            = new ArrayList<String>();

    /**
     * Returns the process identifier.
     * 
     * @return Returns the processId. Never returns null, but may return ""
     */
    //tag::getProcessId[]
    @Override
    public String getProcessId()
        {
        // A missing id is returned as "" so callers can compare it without checking for null.
        return processId == null ? "" : processId;
        }
    //end::getProcessId[]

    /**
     * @param processId The processId to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setProcessId[]
    @Required
    @ValidateString( minLength = 1, maxLength = 200 )
    public void setProcessId
        (
        String    processId
        )
        throws PropertyValidationException
        {
        // The Required and ValidateString annotations enforce 1 to 200 characters; the assignment
        // itself accepts anything.
        this.processId = processId;
        }
    //end::setProcessId[]

    /**
     * @return Returns the name. Never returns null, but may return ""
     */
    //tag::getName[]
    @Override
    public String getName()
        {
        // A missing name comes back as "", while the setter's annotations demand 1 to 50
        // characters.
        return name == null ? "" : name;
        }
    //end::getName[]

    /**
     * @param name The name to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setName[]
    @Required
    @ValidateString( minLength = 1, maxLength = 50 )
    public void setName
        (
        String    name
        )
        throws PropertyValidationException
        {
        this.name = name;
        }
    //end::setName[]

    /**
     * @return Returns the version of the process.
     */
    //tag::getVersion[]
    @Override
    public IVersion getVersion()
        {
        // Unlike the string getters, this can return null when no version was set.
        return version;
        }
    //end::getVersion[]

    /**
     * @param version The version to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setVersion[]
    public void setVersion
        (
        IVersion    version
        )
        throws PropertyValidationException
        {
        this.version = version;
        }
    //end::setVersion[]

    /**
     * @return Returns the viewId. Never returns null, but may return ""
     */
    //tag::getViewId[]
    @Override
    public String getViewId()
        {
        // Returns "" rather than null, so an empty result means no view was given.
        return viewId == null ? "" : viewId;
        }
    //end::getViewId[]

    /**
     * @param viewId The viewId to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setViewId[]
    public void setViewId
        (
        String    viewId
        )
        throws PropertyValidationException
        {
        this.viewId = viewId;
        }
    //end::setViewId[]

    public void setMessageResourceClasses(List<IMessageResourceElement> messageResourceClasses)
        throws PropertyValidationException
       {
       // Replaces the list reference outright, so passing null makes the getter return null.
       this.messageResourceClasses = messageResourceClasses;
       }

    //tag::getMessageResourceClasses[]
    public List<IMessageResourceElement> getMessageResourceClasses()
       {
       return messageResourceClasses;
       }
   //end::getMessageResourceClasses[]

    /**
     * @param defaultUrl The defaultUrl to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setDefaultMenuUrl[]
    @ValidateString( minLength = 0, maxLength = MAX_MENU_URL_LENGTH )
    public void setDefaultMenuUrl
        (
        String    defaultUrl
        )
        throws PropertyValidationException
        {
        // The URL is limited to 80 characters by annotation, and an empty value is allowed.
        menuUrl = defaultUrl;
        }
    //end::setDefaultMenuUrl[]

    /**
     * @return Returns the menu url.
     */
    //tag::getDefaultMenuUrl[]
    @Override
    public String getDefaultMenuUrl()
        {
        // Not defaulted to "", so this returns null when unset.
        return menuUrl;
        }
    //end::getDefaultMenuUrl[]

    /**
     * @return The menu entries
     */
    //tag::getMenuEntries[]
    @Override
    public IPackageMenuEntry[] getMenuEntries()
        {
        return menuEntries;
        }
    //end::getMenuEntries[]

    /**
     * Sets the menu entries.
     *
     * @param menuEntries The entries to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setMenuEntries[]
    public void setMenuEntries
        (
        IPackageMenuEntry[] menuEntries
        )
        throws PropertyValidationException
        {
        this.menuEntries = menuEntries;
        }
    //end::setMenuEntries[]

    /**
    * {@inheritDoc}
    */
    //tag::getEntityQName[]
   @Override
   public QName getEntityQName
       (
       )
       {
       return ENTITY_QNAME;
       }
   //end::getEntityQName[]

    /**
     * {@inheritDoc}
     */
    //tag::getPageDefinitions[]
    @Override
    public List<String> getPageDefinitions()
        {
        // The live list is returned, so a caller adding to it changes this process.
        return pageDefinitions;
        }
    //end::getPageDefinitions[]
    }
//end::class[]
