/*
 * A database server for message resources that keeps the resource bundle cache in step with saves
 * and lists resources or their distinct locales. save writes the resource to the bundle cache
 * after the base save. saveIfNewer writes it only when the base reports that a save happened. Both
 * list methods open a transaction on the current session and set up an in-memory paged list DAO
 * over the message resource entity. Each commits in a finally block, so the transaction is
 * committed even when listing throws.
 */
package com.lorvemex.core.localisation;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IInMemoryPagedListDAO;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.ArrayList;
import java.util.List;

public class MessageResourceDBServer extends BaseDBServer<IMessageResourceKey, IMessageResource> implements
        IMessageResourceServer {

    public static final String LIST_ALL_METHOD = "listAll";

    @Override
    public void save( IMessageResource resource ) throws DatabaseException {
        // The base save runs first, so if it throws, the bundle cache is not written.
        super.save( resource );
        ResourceBundleManager.writeResourceToBundleCache( resource );
    }

    @Override
    public boolean saveIfNewer( IMessageResource messageResource ) throws DatabaseException {
        boolean saved = super.saveIfNewer( messageResource );

        if ( saved )
            ResourceBundleManager.writeResourceToBundleCache( messageResource );

        return saved;
    }

    @Override
    public List<IKeyedListElement> listAll( IListCriteria criteria ) throws DatabaseException {
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        IDataAccessTransaction trans = session.beginTransaction();

        try {
            IInMemoryPagedListDAO dao = session.createListDAO();
            dao.setListMetaData( getListMetaData( LIST_ALL_METHOD ) );
            // These column names become the keys of each element's data map, and listLocales reads
            // back the same names.
            dao.setDataColumns( new String[] { "basename", "localeKey.language", "localeKey.country", "localeKey.variant" } );
            dao.setEntityQName( MessageResource.ENTITY_QNAME );

            return dao.list( criteria );
        }
        finally {
            trans.commit();
        }
    }

    public List<ILocaleKey> listLocales( IListCriteria criteria ) throws DatabaseException {
        IDataAccessSession session = DataAccessContext.getCurrentSession();
        IDataAccessTransaction trans = session.beginTransaction();

        try {
            IInMemoryPagedListDAO dao = session.createListDAO();
            dao.setListMetaData( getListMetaData( "listLocales" ) );
            dao.setDataColumns( new String[] { "localeKey.language", "localeKey.country", "localeKey.variant" } );
            dao.setEntityQName( MessageResource.ENTITY_QNAME );
            // This sets distinct on the caller's criteria object itself, so each locale comes back
            // once and the criteria stay distinct afterwards.
            criteria.setDistinct( true );

            List<ILocaleKey> locales = new ArrayList<ILocaleKey>();
            List<IKeyedListElement> iMessageResources = dao.list( criteria );

            for ( IKeyedListElement element : iMessageResources ) {
                String country = getStringData( element, "localeKey.country" );
                String language = getStringData( element, "localeKey.language" );
                String variant = getStringData( element, "localeKey.variant" );

                // Each distinct locale row becomes one key.
                locales.add( new LocaleKey( country, language, variant ) );
            }

            return locales;
        }
        finally {
            trans.commit();
        }
    }

    /**
     * Missing or non-String data becomes the empty string, so a locale with no country or variant
     * still yields a key.
     */
    private String getStringData( IKeyedListElement element, Object key ) {
        Object data = element.getData().get( key );

        return ( data instanceof String ) ? (String) data : "";
    }

}
