package com.lorvemex.core.primitiveWrappers;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

/**
 * String40 is an object representation of a primitive String.
 * <p>
 * From the WDSL:
 *
 * <pre>
 * <code>
 * &lt;xsd:complexType name="String40"&gt;
 *   &lt;xsd:annotation&gt;
 *     &lt;xsd:documentation xml:lang="en"&gt;A String value with maximum length of 40 characters.&lt;/xsd:documentation&gt;
 *   &lt;/xsd:annotation&gt;
 *   &lt;xsd:simpleContent&gt;
 *     &lt;xsd:restriction base="xsd:anyType"&gt;
 *       &lt;xsd:maxLength value="40"/&gt;
 *     &lt;/xsd:restriction&gt;
 *   &lt;/xsd:simpleContent&gt;
 * &lt;/xsd:complexType&gt;
 * </code>
 * </pre>
 *
 * @see {@link IString40}
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class String40 implements IString40 {

	/** serialVersionUID*/
	private static final long serialVersionUID = 1L;

	/**
	 * The maximum length for this {@code String} primitive wrapper.
	 */
	public static final int MAX_LENGTH = 40;

	/**
	 * The wrapped String value
	 */
	@XmlValue
	private String value = new String();

	/**
	 * Create an String40 with an empty value.
	 */
	public String40() {
	}

	/**
	 * Create an String40 with the given value.
	 * <p>
	 * Validation of the value is based on the annotation
	 * {@link ValidateString}.
	 *
	 * @param value
	 *            The String value to assign.
	 * @throws PropertyValidationException
	 *             If the given value is invalid, eg, its size is longer than
	 *             the maximum size of 40, or its minimum size of 0.
	 */
	public String40(final String value) throws PropertyValidationException {
		// The same setter as later calls is used, so constructor values carry the same validation
		// annotation as any later assignment.
		setValue(value);
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public Object getValue() {
		// Returns the wrapped String itself, typed as Object to satisfy the interface; callers
		// must cast it back to String.
		return this.value;
	}

	/**
	 * Set the String value.
	 * <p>
	 * Validates the String value using the {@link ValidateString} annotation.
	 *
	 * @param value
	 *            The String value to assign.
	 * @throws PropertyValidationException
	 *             If the given value is invalid, eg, its size is longer than
	 *             the maximum size of 40, or its minimum size of 0.
	 */
	@ValidateString(maxLength = MAX_LENGTH, minLength=0)
	public void setValue(final Object value) throws PropertyValidationException {
		// The cast throws ClassCastException for any non-String argument; a null argument is
		// stored as null.
		this.value = (String) value;
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Note that a String40 will also be evaluated as true against a String, so
	 * the following evaluation will result in "true":
	 *
	 * <pre>
	 * <code>
	 * String string1 = "ABC";
	 * String40 string2 = new String40(string1);
	 * string1.equals(string2.getValue()))
	 * </code>
	 * </pre>
	 */
	@Override
	public boolean equals(final Object object) {
		// A null argument is never equal, even when the wrapped value is null.
		if (object != null) {
			// Only the exact wrapper type and plain String compare by content; a wrapper of
			// another length never equals this one.
			if (object instanceof String40) {
				return this.value.equals(((String40) object).value);
			} else if (object instanceof String) {
				// Equality with a String is one-directional: String.equals never returns true for
				// a String40, so the relation is not symmetric.
				return this.value.equals(object);
			}
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see java.lang.String#hashCode()
	 */
	@Override
	public int hashCode(){
		// Hashes the same as the wrapped String, so a String and its wrapper land in the same hash
		// bucket; throws NullPointerException if the value was set to null.
		return this.value.hashCode();
	}
}
