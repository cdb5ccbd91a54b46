package com.lorvemex.core.processConnections;

import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.StringUtils;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * JMSQueueProviderEndpointReference contains all the information required
 * to connect to a JMS queue.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JMSQueueProviderEndpointReference", 
         namespace = "http://www.lorvemex.com/core",
      propOrder = { "jndiName" })
@XmlRootElement(name = JMSQueueProviderEndpointReference.ENTITY_NAME, namespace = "http://www.lorvemex.com/core")
public class JMSQueueProviderEndpointReference  
    extends QueueProviderEndpointReference
    implements IJMSQueueProviderEndpointReference
{
    //
    // DATA MEMBERS
    //
    private static final long serialVersionUID = 1L; // SERIALIZATION

    // Element name used both for the XML root element and for getBaseEntityName, so the two always
    // agree.
    public static final String ENTITY_NAME = "jmsQueueProviderEndpointReference";  // NON-NLS
    // Qualified name in the core namespace with the core prefix, returned by getEntityQName.
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", JMSQueueProviderEndpointReference.ENTITY_NAME, "core"); // NON-NLS

    // STATE
    private String jndiName = "";
    
    //
    // METHODS
    // 
    /**
     * Primary Constructor: used by XML deserialization 
     */
    public JMSQueueProviderEndpointReference()
    {
        // NOTHING TO DO HERE
    }

    /**
     * Copy Constructor
     * @param source queue to copy
     */
    public JMSQueueProviderEndpointReference(IJMSQueueProviderEndpointReference source)
    {
        // The base copy constructor copies the inherited endpoint state, and the JNDI name is
        // copied after it. Without this line, resolve would work on a copy with the default empty
        // JNDI name.
        super(source);
        this.jndiName = source.getJndiName();
    }
    
    // Returns the same ENTITY_NAME as the XML root element.
    public String getBaseEntityName()
    {
        return ENTITY_NAME;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.entities.IEntity#getEntityQName()
     */
    @Override
    public QName getEntityQName()
    {
        return ENTITY_QNAME;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.webService.epr.IEndpointReference#resolve(com.lorvemex.core.el.IApplicationProcessELEvaluator)
     */
    @Override
    public IEndpointReference resolve(final IApplicationProcessELEvaluator evaluator)
    {
        // Resolution works on a copy, so this reference keeps its unresolved expressions and can
        // be resolved again with another evaluator.
        IJMSQueueProviderEndpointReference result = new JMSQueueProviderEndpointReference(this);
        // Resolves the base class fields first, then the JNDI name, in place on the copy.
        doResolve(evaluator, result);
        return result;
    }
    
    /**
     * Resolve the JMSQueue Provider reference with given evaluator into given reference.
     * @param evaluator to resolve provider reference
     * @param reference JMSQueue Provider to resolve and set
     */
    protected static void doResolve(final IApplicationProcessELEvaluator evaluator,
                                    final IJMSQueueProviderEndpointReference reference)
    {
        // resolve base class
        QueueProviderEndpointReference.doResolve(evaluator, reference);
        
        // Jndi Name
        reference.setJndiName(ELUtils.resolveExpression(evaluator,
                      StringUtils.resolvePlaceholders(reference.getJndiName())));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.processConnections.IJMSQueueProviderEndpointReference#setJndiName(java.lang.String)
     */
    @Override
    public void setJndiName(String jndiName)
    {
        // No validation is done here, and null is stored as given even though the field starts as
        // an empty string.
        this.jndiName = jndiName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorvemex.core.processConnections.IJMSQueueProviderEndpointReference#getJndiName()
     */
    @Override
    public String getJndiName()
    {
        // Returns an empty string if no JNDI name has been set, but returns null if null was set.
        return this.jndiName;
    }

    
}
