package com.lorvemex.core.task;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Used for the main hierarchy of presentation data.
 * <p/>
 * Elements of this type provide a hierarchical choice of data to be presented
 * to a user.
 * This could be as simple as one level for a small fixed set of defined Strings to display.
 * More complex data arrays could be produced such as that shown in a tree control.
 *
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PresentationGroupLevel", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name = "presentationGroupLevel")
public class PresentationGroupLevel implements IPresentationGroupLevel {


    /**
     * Optional specific data for the group.
     * <p/>
     * The data represents an item within a group from which to try to get a String description
     * to display within a group.
     * For example, if this element represents a list of groups of type "Table" then this could
     * be the name of a table.
     */
    @XmlAttribute
    private String data;


    /**
     * Optional further lower presentation group data. If this attribute is not supplied then the group data is taken to be complete.
     */
    @XmlElementRef(name = "presentationGroupLevel", namespace = "http://www.lorvemex.com/core", type = PresentationGroupLevel.class)
    private List<IPresentationGroupLevel> children = new ArrayList<IPresentationGroupLevel>();



    /**
     * The data is an XML attribute and is null when the element omits it.
     */
    @Override
    public String getData() {
        return this.data;
    }


    @Override
    public void setData(String data) {
        this.data = data;
    }


    /**
     * Returns the live list, never null, so callers may add children directly; nested
     * presentationGroupLevel elements are unmarshalled into it.
     */
    @Override
    public List<IPresentationGroupLevel> getChildren() {
        return this.children;
    }
}
