package com.lorvemex.core.deployment.common;

import com.lorvemex.core.utilities.PropertyRegistry;

/**
 * Upload file artefacts to the application home
 */
public class LorvemexHomeFileArtefactUploadHandler extends FileArtefactUploadHandler
{
    /**
     * Files are copied under the application home taken from the property registry.
     */
    @Override
    protected String getTargetHome()
    {
        return PropertyRegistry.getApplicationHome();
    }
}
