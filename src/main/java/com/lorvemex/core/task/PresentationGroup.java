package com.lorvemex.core.task;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Used for plain data display Strings.
 * <p/>
 * Such Strings will be defined with reference to a group. The group would be typed.
 *
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PresentationGroup", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name = "presentationGroup")
public class PresentationGroup implements IPresentationGroup {


    /**
     * The type of grouping represented by this group.
     * <p/>
     * This could be used, for example, to determine from where the Strings
     * listed within the content can be found (e.g. ProductClass).
     * 
     */
    @XmlAttribute(name = "groupingType")
    private String groupingType;


    /**
     * The Strings representing the data that is required to be presented when an item is selected.
     */
    @XmlMixed
    @XmlAnyElement(lax = true)
    protected List<Object> content;



    /**
     * The grouping type is held as an XML attribute and stays null when that attribute is absent.
     */
    @Override
    public String getGroupingType() {
        return this.groupingType;
    }


    @Override
    public void setGroupingType(String groupingType) {
        this.groupingType = groupingType;
    }


    /**
     * Lazily creates the list so callers never get null; JAXB fills it with mixed text and, being
     * lax, with known elements or DOM nodes.
     */
    @Override
    public List<Object> getContent() {
        if (this.content == null) {
            this.content = new ArrayList<Object>();
        }
        return this.content;
    }

}
