package com.lorvemex.core.licence;

import java.util.Collections;
import java.util.List;

/**
 * Represents all the current licence information known by Licence Manager
 * 
 * 
 */
public class LicenceInformation {
	/**
	 * status is fixed at construction and is never better than the worst property status.
	 */
	private final LicenceStatus status;
	private final List<LicenceProperty> licenceProperties;
	private final List<EvaluatedLicenceProperty> evaluatedLicenceProperties;

	/**
	 * Starts as MISSING so getLicenceInformation never returns null before anything is set.
	 * volatile makes a replacement visible to other threads.
	 */
	private static volatile LicenceInformation licenceInformation = new LicenceInformation();

	public LicenceInformation(List<LicenceProperty> licenceProperties,
			List<EvaluatedLicenceProperty> evaluatedLicenceProperties,
			LicenceStatus status) {
		this.licenceProperties = licenceProperties;
		this.evaluatedLicenceProperties = evaluatedLicenceProperties;
		// Combines the given status with both property lists. For example, VALID plus a WARNING
		// property gives WARNING. A null status throws NullPointerException.
		this.status = status.min(LicenceProperty.statusOf(licenceProperties))
				.min(LicenceProperty.statusOf(evaluatedLicenceProperties));
	}

	/**
	 * An empty list contributes VALID, so two empty lists give VALID, not MISSING.
	 */
	public LicenceInformation(List<LicenceProperty> licenceProperties,
			List<EvaluatedLicenceProperty> evaluatedLicenceProperties) {
		this.licenceProperties = licenceProperties;
		this.evaluatedLicenceProperties = evaluatedLicenceProperties;
		this.status = LicenceProperty.statusOf(licenceProperties).min(
				LicenceProperty.statusOf(evaluatedLicenceProperties));
	}

	public LicenceInformation(LicenceStatus status) {
		this(Collections.<LicenceProperty> emptyList(),
				Collections.<EvaluatedLicenceProperty> emptyList(), status);
	}

	/**
	 * Default constructor, returns object with status
	 * {@link LicenceStatus#MISSING}
	 */
	LicenceInformation() {
		this(LicenceStatus.MISSING);
	}

	/**
	 * @return The internally maintained licence information, this cannot (and
	 *         should not) be null and it defaults to status
	 *         {@link LicenceStatus#MISSING}
	 */
	public static LicenceInformation getLicenceInformation() {
		return licenceInformation;
	}

	/**
	 * Sets internally maintained licence information
	 * 
	 * @param licenceInfo
	 *            This cannot be null
	 */
	public static void setLicenceInformation(LicenceInformation licenceInfo) {
		licenceInformation = licenceInfo;
	}

	/**
	 * @return True iff valid
	 */
	public boolean isValid() {
		return status.isValid();
	}

	/**
	 * @return The status
	 */
	public LicenceStatus getStatus() {
		return status;
	}

	/**
	 * @return Licence properties to do with the whole licence. Not guaranteed
	 *         to contain non-null elements, but guaranteed to be non-null
	 *         itself
	 */
	public List<LicenceProperty> getLicenceProperties() {
		return licenceProperties;
	}

	/**
	 * @return Evaluated licence properties. Not guaranteed to contain non-null
	 *         elements, but guaranteed to be non-null itself.
	 */
	public List<EvaluatedLicenceProperty> getEvaluatedLicenceProperties() {
		return evaluatedLicenceProperties;
	}
}
