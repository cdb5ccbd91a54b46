/*
 * Adds to a licence property the value currently in effect, alongside the licensed value; the
 * three-argument constructor sets the status to VALID.
 */
package com.lorvemex.core.licence;

public class EvaluatedLicenceProperty extends LicenceProperty {
    private final Object currentValue;

    public EvaluatedLicenceProperty(String name, Object value, Object currentValue, LicenceStatus status) {
        super(name, value, status);
        this.currentValue = currentValue;
    }

    public EvaluatedLicenceProperty(String name, Object value, Object currentValue) {
        this(name, value, currentValue, LicenceStatus.VALID);
    }

    /**
     * @return   the current value of the property. May be null.
     */
    public Object getCurrentValue() {
        return currentValue;
    }
}
