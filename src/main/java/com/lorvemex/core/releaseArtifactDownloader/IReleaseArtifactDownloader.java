/*
 * Declares a token-then-query contract: requestAccessToken turns endpoint parameters into a
 * principal, which the other two methods take to list release entries or resolve one artifact's
 * download URL.
 */
package com.lorvemex.core.releaseArtifactDownloader;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.release.ReleaseEntry;
import com.lorvemex.core.signOn.IUserPrincipal;

import java.util.List;
import java.util.Map;

public interface IReleaseArtifactDownloader {

	IUserPrincipal requestAccessToken(IEndpointReference endpointReference,
									  Map<String, String> accessTokenParameters) throws ApplicationProcessException;

	/**
	 * The result uses the ReleaseEntry type held by Release; device and OS arrive as enums, whose
	 * getType lookups throw IllegalStateException for unknown strings.
	 */
	List<ReleaseEntry> fetchReleaseArtifactDownloadsList(IEndpointReference endpointReference,
														 String sharepointTypeString,
														 ReleaseArtifactDeviceType component,
														 ReleaseArtifactOSType os,
														 IUserPrincipal userPrincipal,
														 String name) throws ApplicationProcessException;

	String getArtifactDownloadUrl(IEndpointReference endpointReference,
								  String releaseVersion,
								  String artifactId,
								  ReleaseArtifactDeviceType component,
								  ReleaseArtifactOSType os,
								  IUserPrincipal userPrincipal,
								  String name) throws ApplicationProcessException;
	
}
