/*
 * Device categories for release artifacts; each value string equals its constant's name.
 */
package com.lorvemex.core.releaseArtifactDownloader;

public enum ReleaseArtifactDeviceType {

	POS("POS"),
	MASTER_POS("MASTER_POS"),
	MOBILE_POS("MOBILE_POS"),
	PDP_SERVER("PDP_SERVER"),
	BACK_OFFICE("BACK_OFFICE");

	private String value;

	private ReleaseArtifactDeviceType(String type) {
		this.value = type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Scans in declaration order with a case-sensitive equals; null or unknown input throws
	 * IllegalStateException instead of returning null.
	 */
	public static ReleaseArtifactDeviceType getType(String value) {
		for(ReleaseArtifactDeviceType type : ReleaseArtifactDeviceType.values()){
			if(type.getValue().equals(value))
				return type;
		}
		throw new IllegalStateException("Type not defined with the value");
	}
}
