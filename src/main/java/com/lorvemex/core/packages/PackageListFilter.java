/*
 * Loads the package list for a list filter: it opens a data-access session and transaction, asks
 * the package entity server for all packages under the criteria built for its "listAll" list, then
 * rebuilds the result with an extra "description" column. loadList owns the session; it commits
 * any transaction it began and closes the session in finally. Server-lookup and database failures
 * are logged and rethrown as ListFilterException. addDescriptionColumn rewrites only IDataList
 * results, and each rebuilt row keeps its original key.
 */
package com.lorvemex.core.packages;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.DataList;
import com.lorvemex.core.database.list.IDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.ListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.EntityListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The core package list filter
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackageListFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement( name = "PackageListFilter", namespace = "http://www.lorvemex.com/core" )
public class PackageListFilter extends EntityListFilter
    {
    //tag::attributes[]
    //tag::constants[]
    public static final String FILTER_ID = "PackageListFilter";
    //end::constants[]

    private static final long serialVersionUID = 1L;

    private static Logger log = Logger.getLogger( PackageListFilter.class.getName() );
    //end::attributes[]

    /**
     * Creates a new instance of PackageListFilter.
     */
    //tag::constructor[]
    public PackageListFilter()
        {
        // The defaults are set after super(), so they override any values the parent constructor
        // set.
        super();
        //Set defaults for this filter
        setAllowBlank( false );
        setWidth( 40 );
        }
    //end::constructor[]

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings(
        "unchecked"
    )
    //tag::loadList[]
    protected List<?> loadList
        (
            List<IListFilter> filters,
            Locale            locale
        )
        throws ListFilterException
        {
        List<IKeyedListElement> list = null;

        // These are declared outside the try block so the finally block can still reach them.
        IDataAccessSession     session = null;
        IDataAccessTransaction transaction = null;
        try
            {
            session = DataAccessContext.openSession();
            transaction = session.beginTransaction();

            //Obtain the package server
            @SuppressWarnings( "rawtypes" )
            IServer packageServer = EntityServerProxy.getServer( Package.ENTITY_QNAME );

            IListCriteria criteria = new ListCriteria();
            IListMetaData metaData = packageServer.getListMetaData( "listAll" );
            // getAppropriateFilters narrows the caller's filters against the listAll metadata
            // before they are placed in the criteria.
            criteria.setFilters( getAppropriateFilters( metaData, filters ) );

            list = packageServer.listAll( criteria );

            // The raw result is replaced with a copy that has a description column; a result that
            // is not an IDataList is returned unchanged.
            list = addDescriptionColumn( list );
            }
        catch( UnknownServerException exception )
            {
            // The cause is logged here because the thrown ListFilterException carries only a
            // message.
            log.log( Logger.LOG_ERROR, "Failed to load package list filter.", exception );
            throw new ListFilterException( "Failed to load filter list." );
            }
        catch( DatabaseException exception )
            {
            log.log( Logger.LOG_ERROR, "Failed to load package list filter.", exception );
            throw new ListFilterException( "Failed to load filter list." );
            }
        finally
            {
            // Commit and close failures are logged and swallowed, so they never replace the
            // returned list or an exception that is already propagating.
            try
                {
                if( transaction != null )
                    {
                    transaction.commit();
                    }
                session.close();
                }
            catch( Exception exception )
                {
                log.log( Logger.LOG_ERROR, "Failed to close data access session.", exception );
                }
            }

        return list;
        }
    //end::loadList[]

    /**
     * Provide the package description as a separate column
     * 
     * @param origList The original list
     * 
     * @return The updated list
     */
    //tag::addDescriptionColumn[]
    private List<IKeyedListElement> addDescriptionColumn
        (
            List<IKeyedListElement> origList
        )
        {
        // This default is what lets a non-IDataList result pass through untouched.
        List<IKeyedListElement> retVal = origList;
        if( origList instanceof IDataList )
            {
            String[] origColumnNames = ( (IDataList)origList ).getColumnNames();
            String[] columnNames = new String[ origColumnNames.length + 1 ];

            int i;
            for( i = 0; i < origColumnNames.length; ++i )
                {
                columnNames[ i ] = origColumnNames[ i ];
                }

            // After the copy loop, i equals the old column count, so "description" fills the
            // single extra slot.
            columnNames[ i ] = "description";

            //Create the new DataList to hold the data.
            @SuppressWarnings("rawtypes")
            IDataList<IKeyedListElement> newDataList = (IDataList)( new DataList( columnNames ) );
            retVal = newDataList;

            for( IKeyedListElement<IPackageKey> listElem : origList )
                {
                // packageId and name are read for the description even when they are not among the
                // list's columns.
                String packageId = (String)( listElem.getData().get( "packageId" ) );
                String name = (String)( listElem.getData().get( "name" ) );

                Object[] values = new Object[ columnNames.length ];
                int count;
                // Values are copied by column name in the original column order, so the new row
                // lines up with the extended header.
                for( count = 0; count < origColumnNames.length; ++count )
                    {
                    String columnName = columnNames[ count ];
                    values[ count ] = listElem.getData().get( columnName );
                    }

                // For a row with packageId p1 and name "-", the description is p1. A non-empty
                // name other than "-" is used as it stands.
                if( name != null && name.length() != 0 && !name.equals( "-" ) )
                    {
                    values[ count ] = name;
                    }
                else
                    {
                    values[ count ] = packageId;
                    }

                // The new element keeps the original key, so row identity survives the rebuild.
                newDataList.add( new ListElement( newDataList, values, (IEntityKey)listElem.getKey() ) );
                }
            }

        return retVal;
        }
    //end::addDescriptionColumn[]
    }
