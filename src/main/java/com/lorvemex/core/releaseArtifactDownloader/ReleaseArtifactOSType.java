/*
 * Target operating systems for release artifacts; values differ in case from constant names.
 */
package com.lorvemex.core.releaseArtifactDownloader;

public enum ReleaseArtifactOSType {

	WINDOWS("Windows"),
	IOS("IOS"),
	ANDROID("Android");

	private String value;

	private ReleaseArtifactOSType(String type) {
		this.value = type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matches values, not names: "Windows" gives WINDOWS, "WINDOWS" throws IllegalStateException.
	 */
	public static ReleaseArtifactOSType getType(String value) {
		for(ReleaseArtifactOSType type : ReleaseArtifactOSType.values()){
			if(type.getValue().equals(value))
				return type;
		}
		throw new IllegalStateException("Type not defined with the value");
	}
}
