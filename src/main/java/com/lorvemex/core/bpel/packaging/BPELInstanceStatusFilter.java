package com.lorvemex.core.bpel.packaging;

import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.SimpleListElement;
import com.lorvemex.core.jmx.IJMXConnectorClient;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.rmi.JMXRMIConnectorClientAdaptor;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.listFilters.SelectionListFilter;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.utilities.Logger;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.management.remote.JMXServiceURL;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * List filter for bpel state filter
 */
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "BPELInstanceStatusFilter", namespace = "http://www.lorvemex.com/core" )
@XmlRootElement( name = "BPELInstanceStatusFilter", namespace = "http://www.lorvemex.com/core" )
public class BPELInstanceStatusFilter extends SelectionListFilter
{
    /**
     * Required for serialisation.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The ID of the filter
     */
    public final static String FILTER_ID = "BPELInstanceStatusFilter";

    /**
     * The name of the message base (under the LANGUAGE directory) to be used
     * for localising the list display.
     * 
     */
    private static final String MESSAGE_BASE = "Administration/BPELRuntimeMaintenanceMessages";

    /**
     * Standard debug logging variable.
     */
    private static Logger log = Logger.getLogger( BPELInstanceStatusFilter.class.getName() );

    /**
     * The name of the MBean managing the ManagedRuntime objects
     */
    private String mBeanName;

    /**
     * The name of the method to be called to obtain the run time status list.
     */
    private String methodName;

    /**
     * The URL of the MBeanServer.
     */
    private String jmxServiceUrl;

    /**
     * The name of the MBean Server to be accessed
     */
    private String domainName;

    /**
     * Method to get the runtime status list based on the server.
     * 
     * @return List of states.
     */
    public List< ? > getList( List< IListFilter > filters, Locale locale ) throws ListFilterException
    {

        // invoke the method
        IJMXConnectorClient jmxConnector = new JMXRMIConnectorClientAdaptor();
        // Starts empty, so a JMX failure produces an empty list instead of an exception.
        List< String > result = new ArrayList< String >();

        try
        {
            // The URL, domain, MBean and method all come from configured fields. A null or
            // malformed URL ends in the catch blocks below.
            JMXServiceURL jmxURL = new JMXServiceURL( jmxServiceUrl );
            jmxConnector.initialise( domainName, jmxURL );
            // The MBean method is expected to return a list of state strings. Any other return
            // type fails the cast at run time.
            result = ( List< String > )jmxConnector.invoke( mBeanName, methodName );
        }
        catch ( MalformedURLException e )
        {
            // The failure is only logged, and the method goes on to return an empty list.
            log.log( Logger.LOG_ERROR, BPELInstanceStatusFilter.class.getSimpleName() + ":" + e.toString() );
        }
        catch ( JMXException e )
        {
            log.log( Logger.LOG_ERROR, BPELInstanceStatusFilter.class.getSimpleName() + ":" + e.toString() );
        }

        IDataList< SimpleListElement > list = new DataList( new String [] { "state", "description" } );

        // Each state string is the row value, and it is also the lookup key for its localized
        // description.
        for ( String state : result )
        {
            String description = getLocalizedMessage( MESSAGE_BASE, locale, state );
            list.add( new SimpleListElement( list,
                    new Object [] { state, description }, state, description ) );
        }

        return list;
    }

    /**
     * Method to get a localized message for a list description.
     * 
     * @param name
     *            the message base name.
     * @param locale
     *            identifier for the locale.
     * @param key
     *            key identifying the message.
     * @return the message string.
     */
    private String getLocalizedMessage( String name, Locale locale, String key )
    {
        // Looks the key up in the named message base for the given locale.
        return MessageResources.getLocalizedMessage( name, locale, key );
    }

    /**
     * Method to get the name of the bpel MBean.
     * 
     * @return mBeanName the name of the bean.
     */
    public String getMBeanName()
    {
        return mBeanName;
    }

    /**
     * Method to set the name of the runtime MBean.
     * 
     * @param mBeanName
     *            the name of the run time MBean.
     */
    public void setMBeanName( String mBeanName )
    {
        this.mBeanName = mBeanName;
    }

    /**
     * Method to get the name of the method to be invoked on the MBean.
     * 
     * @return methodName the name of the method.
     */
    public String getMethodName()
    {
        return methodName;
    }

    /**
     * Method to set the name of the method to be invoked on the MBean.
     * 
     * @param methodName
     *            the method name.
     */
    public void setMethodName( String methodName )
    {
        this.methodName = methodName;
    }

    public String getJmxServiceUrl()
    {
        return jmxServiceUrl;
    }

    public void setJmxServiceUrl( String jmxServiceUrl )
    {
        this.jmxServiceUrl = jmxServiceUrl;
    }

    public String getDomainName()
    {
        return domainName;
    }

    public void setDomainName( String domainName )
    {
        this.domainName = domainName;
    }

}
