package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELDOMNode;
import com.lorvemex.core.bpel.IBPELEntity;

import javax.xml.namespace.QName;

/**
 * Common contract for every activity; the property constants name the standard activity
 * attributes.
 */
public interface IBPELActivity extends IBPELExtensibleElements, IBPELEntity, IBPELDOMNode {

	public static final String NAME_PROPERTY = "name";
	/**
	 * Join condition and suppress join failure control how incoming links are evaluated.
	 */
	public static final String JOIN_CONDITION_PROPERTY = "joinCondition";
	public static final String SUPPRESS_JOIN_FAILURE_PROPERTY = "suppressJoinFailure";

	/**
	 * Gets the identifier for this activity in the bpel process.
	 * @return the identifier for this activity
	 */
	public String getName();

	/**
	 * Sets the identifier that links and other references use to find this activity.
	 */
	public void setName(String name);

	/**
	 * indicates if faults due to join conditions are suppressed.
	 * @return an <code>Boolean</code> object holding whether join failures are suppressed.
	 */
	public Boolean getSuppressJoinFailure();

	/**
	 * A Boolean object is used so that an absent attribute can be told apart from an explicit
	 * false.
	 */
	public void setSuppressJoinFailure(Boolean suppressJoinFailure);



	/**
	 * Looks up the type of the variable with the given name.
	 * @param name the variable name
	 * @return The QName of the 'type variable'
	 */
	public QName lookupVariableType(String name);
}
