/*
 * Holds an optional x, y and z position as nullable Integer fields that JAXB reads and writes
 * directly. The int getters turn a null field into Integer.MIN_VALUE, and the int setters turn
 * Integer.MIN_VALUE back into null, so that value works as the "unset" marker in both directions.
 * getEntityQName gives the element's qualified name in the core namespace.
 */
package com.lorvemex.core.editors;

import com.lorvemex.core.entities.PropertyValidationException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UIPositionConstraint", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "uiPositionConstraint", namespace="http://www.lorvemex.com/core")
public class UIPositionConstraint implements IUIPositionConstraint {

    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "uiPositionConstraint";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

    /**
     * Null means the coordinate is unset; the constructors store their arguments as given, null
     * included.
     */
    private Integer x;
    private Integer y;
    private Integer z;

    public UIPositionConstraint() {}

    /**
     * z stays null here, so getZ returns Integer.MIN_VALUE until setZ is called.
     */
    public UIPositionConstraint(Integer x, Integer y) {
        this.x = x;
        this.y = y;
    }

    public UIPositionConstraint(Integer x, Integer y, Integer z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        // Unboxing is guarded, so a missing x gives Integer.MIN_VALUE rather than a
        // NullPointerException.
        return x != null? x : Integer.MIN_VALUE;
    }

    public int getY() {
        return y != null? y : Integer.MIN_VALUE;
    }

    public int getZ() {
        return z != null? z : Integer.MIN_VALUE;
    }

    public void setX(int x) throws PropertyValidationException {
        // For example, setX(5) stores 5 and setX(Integer.MIN_VALUE) stores null, so a real
        // coordinate of Integer.MIN_VALUE cannot be kept.
        this.x = x != Integer.MIN_VALUE? x : null;
    }

    public void setY(int y) throws PropertyValidationException {
        this.y = y != Integer.MIN_VALUE? y : null;
    }

    public void setZ(int z) throws PropertyValidationException {
        this.z = z != Integer.MIN_VALUE? z : null;
    }

    public QName getEntityQName(){
        return ENTITY_QNAME;
    }
}
