/*
 * Reports an implementer's deployment artefact key and lists the BPEL process entities held under
 * a given artefact.
 */
package com.lorvemex.core.bpel.info;

import com.lorvemex.core.deployment.artefact.IDeploymentArtefactKey;

import java.util.List;

public interface IBPELInfoSupport
{

    List< IBPELInfo > getBPELInfos(
            IDeploymentArtefactKey deploymentArtefactKey );

    IDeploymentArtefactKey getDeploymentArtefactKey();

}
