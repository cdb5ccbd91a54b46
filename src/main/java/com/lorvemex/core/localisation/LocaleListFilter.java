package com.lorvemex.core.localisation;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.EntityListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An implementation of an {@link IListFilter} for locale
 * This is realised by getting an instance of a {@link com.lorvemex.core.localisation.ILocaleServer}
 * server implementation and invoking its {@link ILocaleServer#listAll(IListCriteria)}
 * method on it.
 * 
 * @lorvemex.core.ListFilter
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocaleListFilter", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "LocaleListFilter", namespace = "http://www.lorvemex.com/core")
public class LocaleListFilter extends EntityListFilter {

    /**
     * The Unique ID for this type of filter
     */
    public final static String FILTER_ID = "LocaleListFilter";
    
    /**
     * Unique serialisation UID for this class
     */
    private static final long serialVersionUID = 1L;
    private static Logger log = Logger.getLogger(LocaleListFilter.class.getName());

    /**
     * Constructor. Do Not Use; intended for use by Factory
     */
    public LocaleListFilter() {

    }

    /**
     * Generate content for this new List Filter. The actual type of object
     * content will depend on the "type" of ListFilter that this is
     * (specifically the provider and retriever classes). Example types of
     * content are "locale".
     * 
     *
     * @param criteria
     *            Criteria used to pick out specific content
     * @param systemLocale
     *            Locale of the server
     * @return List of content
     * @throws ListFilterException
     *             Side generic catch of out internal listing exceptions
     */
    @Override
    protected List<?> loadList(List<IListFilter> criteria,
            java.util.Locale systemLocale) throws ListFilterException {
        // These are declared outside the try block so that the finally block can commit and close
        // whatever was opened.
        IDataAccessSession accessSession = null;
        IDataAccessTransaction transaction = null;
        List<IKeyedListElement> listElements = null;
        try {
            accessSession = DataAccessContext.openSession();
            transaction = accessSession.beginTransaction();

            // Get an instance of Locale Server
            ILocaleServer localeServer = (ILocaleServer) EntityServerProxy
                    .getServer(Locale.ENTITY_QNAME);

            // Construct criteria using given filters.
            IListCriteria localeCriteria = new ListCriteria();

            // The filter metadata comes from the same named list that listAll queries, so the
            // filters passed in map onto its columns.
            IListMetaData listMetaData = localeServer
                    .getListMetaData(LocaleDBServer.LIST_ALL_METHOD);

            localeCriteria.setFilters(getAppropriateFilters(listMetaData,
                    criteria));

            listElements = localeServer.listAll(localeCriteria);

            // A default value is chosen only when a blank entry is not allowed and no value is
            // already set, so an existing selection is never overwritten.
            if (!getAllowBlank() && getValue() == null) {
                // Get currently active system locale key
                // This will be the default locale for the load list
                ILocaleKey systemLocaleKey = new LocaleKey(systemLocale);
                for (IKeyedListElement<ILocaleKey> listElem : listElements) {
                    ILocaleKey elemLocaleKey = listElem.getKey();
                    // The first element whose key equals the system locale key becomes the value;
                    // if none matches, the value stays null.
                    if (elemLocaleKey.equals(systemLocaleKey)) {
                        setValue(listElem);
                        break;
                    }
                }
            }

        } catch (UnknownServerException | DatabaseException e1) {
            // Only these two failures are turned into a ListFilterException; other runtime
            // exceptions pass through after the finally block runs.
            log.log(Logger.LOG_ERROR, "Failed to load locale list filter.", e1);
            throw new ListFilterException("Failed to load filter list.");
        } finally {
            try {
                // The transaction can be null if beginTransaction failed.
                if (transaction != null)
                    transaction.commit();
                // The session is closed even when commit fails, because both calls share this try;
                // if openSession itself failed, the session is null and the resulting exception is
                // only logged.
                accessSession.close();
            } catch (Exception e) {
                log.log(Logger.LOG_ERROR,
                        "Failed to close data access session.", e);
            }
        }
        return listElements;
    }

    /**
     * Overrides the EntityListFilter method to enable use of
     * {@link ILocaleKey} representation for filter as
     * device 'default'.
     * 
     * @return {@link ILocaleKey} representation of the object
     */
    @Override
    public Object getValueUseAsDeviceDefault() {
        if (!getHideDeviceDefaultValue()) {
            // An empty key stands for the device default, so callers can tell it apart from a real
            // locale.
            return new LocaleKey();
        }
        return null;
    }
}
