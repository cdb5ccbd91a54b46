/*
 * Configuration for one handler, bound to the deploymentHandler XML element. It keeps every
 * HandlerConfig setting and changes only how property values are split: values under the "file"
 * key split on a comma.
 */
package com.lorvemex.core.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents configuration for a deployment handler
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deploymentHandler", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "deploymentHandler", namespace = "http://www.lorvemex.com/core")
public class DeploymentHandlerConfig extends HandlerConfig implements IDeploymentHandlerConfig
{
    private static final long serialVersionUID = 1L;

    @Override
    protected char getDelimiter(String key)
    {
        // Because equals is called on key, a null key throws NullPointerException; every other key
        // uses the inherited delimiter.
        if (key.equals("file"))
        {
            return ',';
        }
        else
        {
            return super.getDelimiter(key);
        }
    }
}
