/*
 * Serializable holder for a web service fault: the fault's qualified name, its message's qualified
 * name and a map of named parts. WebServiceInvocationException scans those parts for a Throwable
 * to report as its cause.
 */
package com.lorvemex.core.webService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class WSFaultData implements Serializable
{

    /**
	 * Default version id
	 */
	private static final long serialVersionUID = 1L;

	private QName faultName;

    private QName faultMessageName;

    private Map<String,Object> parts;

    public WSFaultData()
    {
        super();
    }

    public Map<String,Object> getParts()
    {
        // The map is created on first read, so callers add parts through this getter without a
        // setter and never receive null.
        if (parts == null)
            parts = new HashMap<String,Object>();
        return parts;
    }

    public QName getFaultName()
    {
        return faultName;
    }

    public void setFaultName(QName faultName)
    {
        this.faultName = faultName;
    }

    public QName getFaultMessageName()
    {
        return faultMessageName;
    }

    public void setFaultMessageName(QName faultMessageName)
    {
        this.faultMessageName = faultMessageName;
    }
}
