package com.lorvemex.core.release;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * One downloadable artifact of a release: the release version and the artifact id, which
 * together name the artifact to download.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ReleaseEntry", namespace = "http://www.lorvemex.com/core")
public class ReleaseEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With FIELD access these private fields are bound to XML directly; the class declares no
	 * accessors.
	 */
	private String releaseVersion;

	private String artifactId;

}
