package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the menu contributions defined by a package.
 */
@XmlAccessorType(XmlAccessType.FIELD)
//tag::class[]
@XmlType(name = "PackageMenuContribution", namespace = "http://www.lorvemex.com/core",
    propOrder = { "menuUrl", "menuEntries" })
public abstract class PackageMenuContribution implements IPackageMenuContribution
    {
    //tag::constants[]
    //tag::MAX_MENU_URL_LENGTH[]
    private static final int MAX_MENU_URL_LENGTH = 80;
    //end::MAX_MENU_URL_LENGTH[]
    //end::constants[]

    private String                 menuUrl     = null;
    // Each "menuEntry" element is unmarshalled as a PackageMenuEntry, the concrete class behind
    // the interface array.
    @XmlElement(name="menuEntry", type=PackageMenuEntry.class)
    private IPackageMenuEntry[] menuEntries = null;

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
        // The length limit of MAX_MENU_URL_LENGTH (80) comes from the annotation on this setter,
        // not from this assignment; an empty value is allowed.
        menuUrl = defaultUrl;
        }
    //end::setDefaultMenuUrl[]

    /**
     * @return Returns the menu url.
     */
    //tag::getDefaultMenuUrl[]
    public String getDefaultMenuUrl()
        {
        return menuUrl;
        }
    //end::getDefaultMenuUrl[]

    /**
     * {@inheritDoc}
     */
    //tag::getMenuEntries[]
    public IPackageMenuEntry[] getMenuEntries()
        {
        // Returns the stored array itself, so changes the caller makes to it show up here; it may
        // be null.
        return menuEntries;
        }
    //end::getMenuEntries[]

    /**
     * Sets the menu entries.
     *
     * @param menuEntries The menuEntries to set.
     * @throws PropertyValidationException If the property fails validation
     */
    //tag::setMenuEntries[]
    public void setMenuEntries
        (
        IPackageMenuEntry[]    menuEntries
        )
        throws PropertyValidationException
        {
        this.menuEntries = menuEntries;
        }
    //end::setMenuEntries[]
    }
//end::class[]
