package com.lorvemex.core.servers;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * Extension of the server details class that includes those properties specific to
 * servers of the IWorkingCopyServer type.
 * 
 */
public class WorkingCopyDynamicEntityServerDetails extends ServerDetails 
        implements IWorkingCopyDynamicEntityServerDetails 
{

    /**
     * The source QName for this working copy.
     */
    private QName sourceQName = null; 

    /** 
     * The QName of the working copy server for the base entity.
     */
    private QName baseEntityWorkingCopyServerQName = null;


    /**
     * Constructs a new WorkingCopyDynamicEntityServerDetails instance.
     * @param entityQName The base entity QName.
     * @param serverClassName The name of the class which implements this behaviour.
     * @param classLoader The classloader to be used for explicit loading of the server class.
     */
    public WorkingCopyDynamicEntityServerDetails(QName entityQName, String serverClassName, ClassLoader classLoader)
    {
        // Both constructors leave sourceQName and baseEntityWorkingCopyServerQName null. Callers
        // set them afterwards through the setters.
        super(entityQName, serverClassName, classLoader); 
    }

    /**
     * Constructs a new WorkingCopyDynamicEntityServerDetails instance.
     * @param entityQName The base entity QName.
     * @param baseServiceQNames The served entity QNames.
     * @param serverClassName The name of the class which implements this behaviour.
     * @param classLoader The classloader to be used for explicit loading of the server class.
     */
    public WorkingCopyDynamicEntityServerDetails(QName entityQName, List<QName> baseServiceQNames, String serverClassName, ClassLoader classLoader)
    { 
        // The served QNames are passed straight to the superclass constructor.
        super(entityQName, baseServiceQNames, serverClassName, classLoader); 
    }

    /**
     * @see IWorkingCopyDynamicEntityServerDetails#getSourceQName()
     */
    @Override
    public QName getSourceQName()
    {
        // Null unless setSourceQName was called.
        return this.sourceQName;
    }

    /**
     * @see IWorkingCopyDynamicEntityServerDetails#setSourceQName(javax.xml.namespace.QName)
     */
    @Override
    public void setSourceQName(QName value)
    {
        this.sourceQName = value;
    }

    /**
     * @see IWorkingCopyDynamicEntityServerDetails#getBaseEntityWorkingCopyServerQName()
     */
    @Override
    public QName getBaseEntityWorkingCopyServerQName()
    {
        // Null unless setBaseEntityWorkingCopyServerQName was called.
        return this.baseEntityWorkingCopyServerQName;
    }

    /**
     * @see IWorkingCopyDynamicEntityServerDetails#setBaseEntityWorkingCopyServerQName(javax.xml.namespace.QName)
     */
    @Override
    public void setBaseEntityWorkingCopyServerQName(QName value)
    {
        this.baseEntityWorkingCopyServerQName = value;
    }

}
