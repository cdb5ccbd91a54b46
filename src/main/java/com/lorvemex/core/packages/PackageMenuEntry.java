package com.lorvemex.core.packages;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Represents a single menu entry provided by a package.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MenuEntry", namespace = "http://www.lorvemex.com/core", 
    propOrder = { "menuId", "menuFolders", "menuItem" })
@XmlRootElement( name = "menuEntry", namespace = "http://www.lorvemex.com/core" )
public class PackageMenuEntry implements IPackageMenuEntry
    {
    //tag::constants[]
    //tag::ENTITY_NAME[]
    public static final String ENTITY_NAME = "menuEntry";
    //end::ENTITY_NAME[]
    //tag::ENTITY_QNAME[]
    public static final QName  ENTITY_QNAME = new QName( "http://www.lorvemex.com/core", ENTITY_NAME, "core" );
    //end::ENTITY_QNAME[]
    //end::constants[]

    private static final long serialVersionUID = 1L;

    // Written as an XML attribute rather than an element; it defaults to "" instead of null when
    // the attribute is absent.
    @XmlAttribute
    private String                menuId      = "";
    
    // Every "menuFolder" element becomes a MenuPathElement, and their order in the XML is the
    // order of the path.
    @XmlElement(name="menuFolder", type=MenuPathElement.class)
    private IMenuPathElement[]    menuFolders = null;
    
    // The leaf of the path is kept apart from the folders and is serialized after them, following
    // propOrder.
    @XmlElement(name="menuItem", type=MenuPathElement.class)
    private IMenuPathElement      menuItem    = null;

    /**
     * @return Returns the menuId.
     */
    //tag::getMenuId[]
    @Override
    public String getMenuId()
        {
        return menuId;
        }
    //end::getMenuId[]

    /**
     * @param menuId The menuId to set.
     */
    //tag::setMenuId[]
    @Override
    public void setMenuId
        (
        String menuId
        )
        throws PropertyValidationException
        {
        this.menuId = menuId;
        }
    //end::setMenuId[]

    /**
     * @return Returns the menuItem.
     */
    //tag::getMenuItem[]
    @Override
    public IMenuPathElement getMenuItem()
        {
        return menuItem;
        }
    //end::getMenuItem[]

    /**
     * Sets the menu item (leaf) element.
     * 
     * @param menuItem The menu item element.
     */
    //tag::setMenuItem[]
    @Override
    public void setMenuItem
        (
        IMenuPathElement menuItem
        )
        throws PropertyValidationException
        {
        this.menuItem = menuItem;
        }
    //end::setMenuItem[]

    /**
     * @return Returns the path to the menu entry.
     */
    //tag::getMenuPath[]
    @Override
    public IMenuPathElement[] getMenuPath()
        {
        // Holds only the folders above this entry, never the menu item itself; it may be null.
        return menuFolders;
        }
    //end::getMenuPath[]

    /**
     * Sets the menu path elements
     * 
     * @param pathElements The path elements (excluding this item). This items own menu id should be set 
     * using setMenuId.
     */
    //tag::setMenuPath[]
    @Override
    public void setMenuPath
        (
        IMenuPathElement[] pathElements
        )
        throws PropertyValidationException
        {
        // The array is stored without copying, so the caller must not reuse it afterwards.
        menuFolders = pathElements;
        }
    //end::setMenuPath[]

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
}
