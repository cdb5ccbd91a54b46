/*
 * Download sources for release artifacts; only sharepoint exists, with a lowercase value.
 */
package com.lorvemex.core.releaseArtifactDownloader;

public enum ReleaseArtifactDownloaderType {

	SHAREPOINT("sharepoint");

	private String value;

	private ReleaseArtifactDownloaderType(String type) {
		this.value = type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Case-sensitive match, so "SharePoint" or null throws IllegalStateException.
	 */
	public static ReleaseArtifactDownloaderType getType(String value) {
		for(ReleaseArtifactDownloaderType type : ReleaseArtifactDownloaderType.values()){
			if(type.getValue().equals(value))
				return type;
		}
		throw new IllegalStateException("Type not defined with the value");
	}
}
