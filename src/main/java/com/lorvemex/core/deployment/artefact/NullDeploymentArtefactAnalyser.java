/*
 * Does no analysing at all. Every artefact is reported as NOT_ANALYSED, which the Axis2 deployer
 * treats as needing an upload; there are never other sources, and recording an archive stores
 * nothing and returns null.
 */
package com.lorvemex.core.deployment.artefact;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.file.IFileResource;

import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;

/**
 * Implementation that does not analyse at all.
 */
public class NullDeploymentArtefactAnalyser implements IDeploymentArtefactAnalyser {

  @Override
  public DeploymentArtefactState analyse(IDeploymentArtefact artefact, IFileResource artefactFile) {
    return DeploymentArtefactState.NOT_ANALYSED;
  }

  @Override
  public List<String> getOtherSources(IDeploymentArtefact artefact) {
    return Collections.<String>emptyList();
  }

  @Override
  public void setCheckMultisource(boolean warnMultisource) {
    //Empty
  }

  @Override
  public IDeploymentArtefact addOrUpdateDeploymentArchive(DeploymentArtefactState state, String artefactName,
      IFileResource artefactFile, String deployerName, String deployerClusterNode, String destination)
    throws FileNotFoundException, PropertyValidationException, DatabaseException, UnknownServerException {
    // Callers get null rather than a recorded artefact.
    return null;
  }

}
