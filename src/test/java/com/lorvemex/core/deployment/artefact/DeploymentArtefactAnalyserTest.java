/*
 * Checks the states DeploymentArtefactAnalyser assigns by overriding its three store lookups with
 * fixed answers. Each case varies only whether a matching signature exists, the stored record's
 * modification time, size and MD5 digest, and whether other deployers handled the artefact. The
 * analysed file is a real temporary file whose digest and modification time are read first, so
 * records built from them match it exactly. The content-check setting is switched on for the last
 * group of cases and removed afterwards.
 */
package com.lorvemex.core.deployment.artefact;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvemex.core.file.FileResource;
import com.lorvemex.core.file.IFileResource;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The states the analyser gives an artefact from what the store holds for its signature: the
 * store's answers are given here, the rules are the analyser's own.
 */
class DeploymentArtefactAnalyserTest
{
	/**
	 * The three overrides return the given answers whatever digest, deployer or cluster node the
	 * analyser passes.
	 */
	private static DeploymentArtefactState analyse(IFileResource file, boolean signatureFound, IDeploymentArtefact stored, boolean otherDeployers) throws Exception
	{
		DeploymentArtefactAnalyser analyser = new DeploymentArtefactAnalyser()
		{
			@Override
			protected boolean isMatchingSignaturesFound(String signatureDigest, String deployer)
			{
				return signatureFound;
			}

			@Override
			protected IDeploymentArtefact loadDeploymentArtefact(String signatureDigest, String deployer, String deployerClusterNode)
			{
				return stored;
			}

			@Override
			protected boolean hasDeploymentArtefactHandledByOtherDeployersBefore(String signatureDigest, String deployer, String deployerClusterNode)
			{
				return otherDeployers;
			}
		};
		IDeploymentArtefact artefact = new DeploymentArtefact();
		artefact.setArtefactName("cfg/a.xml");
		return analyser.analyse(artefact, file);
	}

	/**
	 * Builds a stored record from the given modification time, size and digest; the size is cast
	 * to int for the setter, and the sizes here are only 4 or 5.
	 */
	private static IDeploymentArtefact stored(long lastModified, long size, String digest) throws Exception
	{
		IDeploymentArtefact artefact = new DeploymentArtefact();
		artefact.setSourceLastModified(lastModified);
		artefact.setArtefactSize((int) size);
		artefact.setFileDigest(digest);
		return artefact;
	}

	@Test
	void statesFollowTheStoredRecordOfTheSignature() throws Exception
	{
		File file = File.createTempFile("artefact", ".xml");
		file.deleteOnExit();
		// <a/> is 4 bytes in UTF-8, the size that the matching records below carry.
		Files.write(file.toPath(), "<a/>".getBytes(StandardCharsets.UTF_8));
		IFileResource resource = new FileResource(file);
		String digest;
		try (InputStream in = new FileInputStream(file))
		{
			// An MD5 digest of the file's content, so records built with it match the file's
			// content.
			digest = StringUtils.createDigest("MD5", in);
		}
		long modified = file.lastModified();

		// No matching signature gives NEW; a signature with no stored record gives
		// NEW_MULTISOURCE.
		assertEquals(DeploymentArtefactState.NEW, analyse(resource, false, null, false));
		assertEquals(DeploymentArtefactState.NEW_MULTISOURCE, analyse(resource, true, null, false));
		// The same time, size and digest give DEPLOYED, and MULTISOURCE is added when other
		// deployers handled the artefact before.
		assertEquals(DeploymentArtefactState.DEPLOYED, analyse(resource, true, stored(modified, 4, digest), false));
		assertEquals(DeploymentArtefactState.DEPLOYED_MULTISOURCE, analyse(resource, true, stored(modified, 4, digest), true));
		// Another modification time counts as a change unless the content check is on.
		assertEquals(DeploymentArtefactState.UPDATE, analyse(resource, true, stored(modified - 1000, 4, digest), false));
		assertEquals(DeploymentArtefactState.UPDATE_MULTISOURCE, analyse(resource, true, stored(modified - 1000, 4, digest), true));

		// With the content check on, a modification time 1000 ms earlier no longer counts by
		// itself: the same digest and size give DEPLOYED, while a different digest or a size of 5
		// gives UPDATE.
		PropertyRegistry.getCoreConfigs().setProperty("Deployment.ContentCheckOnModifiedArtefact", "true");
		try
		{
			assertEquals(DeploymentArtefactState.DEPLOYED, analyse(resource, true, stored(modified - 1000, 4, digest), false));
			assertEquals(DeploymentArtefactState.UPDATE, analyse(resource, true, stored(modified - 1000, 4, "other"), false));
			assertEquals(DeploymentArtefactState.UPDATE, analyse(resource, true, stored(modified - 1000, 5, digest), false));
		}
		finally
		{
			// Removing the setting keeps it from reaching other tests that share the registry.
			PropertyRegistry.getCoreConfigs().removeProperty("Deployment.ContentCheckOnModifiedArtefact");
		}
	}
}
