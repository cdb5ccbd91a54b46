/*
 * Extends the position constraint with an optional height and width that JAXB persists as fields.
 * As in the parent, an absent size is held as a null Integer and shown as Integer.MIN_VALUE by the
 * int accessors. The setters map that value back to null. getEntityQName returns this class's own
 * QName instead of the parent's.
 */
package com.lorvemex.core.editors;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UIBoundsConstraint", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "uiBoundsConstraint", namespace="http://www.lorvemex.com/core")
public class UIBoundsConstraint extends UIPositionConstraint implements IUIBoundsConstraint {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "uiBoundsConstraint";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Null means the size is unset, so a stored value is never Integer.MIN_VALUE.
     */
    private Integer height;
    private Integer width;

    public int getHeight() {
        return height != null? height : Integer.MIN_VALUE;
    }

    public int getWidth() {
        return width != null? width : Integer.MIN_VALUE;
    }

    public void setHeight(int height) throws PropertyValidationException {
        // Passing Integer.MIN_VALUE clears the height: setHeight(Integer.MIN_VALUE) stores null
        // and getHeight then returns Integer.MIN_VALUE again.
        this.height = height != Integer.MIN_VALUE? height : null;
    }

    public void setWidth(int width) throws PropertyValidationException {
        this.width = width != Integer.MIN_VALUE? width : null;
    }

    @Override
    public QName getEntityQName(){
        return ENTITY_QNAME;
    }
}
