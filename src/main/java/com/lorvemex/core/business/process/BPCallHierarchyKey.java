package com.lorvemex.core.business.process;

import com.lorvemex.core.entities.BaseEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * The identifier for a business process call hierarchy entry.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "BPCallHierarchyKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = BPCallHierarchyKey.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class BPCallHierarchyKey extends BaseEntityKey implements IBPCallHierarchyKey {

	/** Java serialization related constant. */
	private static final long serialVersionUID = 1L; // NO-PMD

	/** The entity name of the BP call hierarchy key. */
	public static final String ENTITY_NAME = "bpCallHierarchyKey";

	/** The entity QName of the BP call hierarchy key. */
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
			"core");

	/** The entity data type of the BP call hierarchy key. */
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.mfc.business.process.BPCallHierarchyKey";

	/** The ID of the callee BP instance. */
	@XmlTransient
	private String calleeBPInstance = null;


	// ------------------------- Constructors --------------------------------

	/**
	 * Blank constructor.
	 */
	public BPCallHierarchyKey() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param calleeBPInstance ID of the callee BP instance.
	 */
	public BPCallHierarchyKey(String calleeBPInstance) {
		super();
		this.calleeBPInstance = calleeBPInstance;
	}

	// ------------------------- IBPCallHierarchyKey related methods --------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public QName getKeyedEntityQName() {
		// The keyed entity is BPCallHierarchy, not this key's own entity QName.
		return BPCallHierarchy.ENTITY_QNAME;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Required
	@Key
	public void setCalleeBPInstance(String calleeBPInstance) throws PropertyValidationException {
		// track changes to the field
		this.calleeBPInstance = calleeBPInstance;
		// Marking the key dirty records that the key value changed after construction; the
		// constructor sets the field directly and does not mark it.
		this.markDirty();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCalleeBPInstance() {
		// Unlike the data class, this returns null when unset, not an empty string.
		return this.calleeBPInstance;
	}

	/**
	 * Gets the component parts of the BP call hierarchy key: each keyed field name along with its value.
	 * 
	 * @return The component parts of the BP call hierarchy key.
	 */
	@Override
	public String[][] getComponents() {
		// The key has one component, so a single name and value pair is returned; the value may be
		// null.
		String[][] components = {
				{ "calleeBPInstance", this.calleeBPInstance }
		};
		return components;
	}

	/**
	 * Gets the primary identifier for the BP call hierarchy key.
	 * 
	 * @return The primary identifier for the BP call hierarchy key.
	 */
	protected String getPrimaryId() {
		return this.getCalleeBPInstance();
	}

	/**
	 * Sets the primary identifier for the BP call hierarchy key.
	 * 
	 * @param primaryId The primary identifier for the BP call hierarchy key.
	 * @throws PropertyValidationException Thrown if the primary identifier for the BP call hierarchy could not be set.
	 */
	protected void setPrimaryId(String primaryId) throws PropertyValidationException {
		// Routed through the setter so the primary ID also marks the key dirty.
		this.setCalleeBPInstance(primaryId);
	}

	// ------------------------- IEntity related methods --------------------------------


	/**
	 * {@inheritDoc}
	 */
	@Override
	public QName getEntityQName() {

		return ENTITY_QNAME;
	}

}
