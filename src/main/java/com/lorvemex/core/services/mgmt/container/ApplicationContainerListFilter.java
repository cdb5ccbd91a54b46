/*
 * List filter that loads application containers for display by asking the server registered for
 * the BPEL runtime container QName for its listAll results. loadList opens its own data access
 * session and transaction, keeps only the filters that fit the listAll metadata, sorts by
 * property1 ascending, and commits and closes in finally. Lookup and database failures are logged
 * and rethrown as ListFilterException without the cause attached.
 */
package com.lorvemex.core.services.mgmt.container;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.listFilters.EntityListFilter;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.listFilters.ListFilterException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IListMetaData;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.services.mgmt.bpel.BPELRuntimeContainer;
import com.lorvemex.core.utilities.Logger;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Class for ApplicationContainerListFilter
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ApplicationContainerListFilter", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name = "ApplicationContainerListFilter", namespace="http://www.lorvemex.com/core")
public class ApplicationContainerListFilter extends EntityListFilter {
	/**
	 * Name of the filter
	 */
	public static final String FILTER_ID = "ApplicationContainerListFilter";
	
	/**
	 * serialisation
	 */
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Our Logger
	 */
	private static Logger log =  Logger.getLogger(ApplicationContainerListFilter.class.getName());
	
	/**
	 * Loads the list of all Application containers
	 * 
	 * @param filters list of applicable filters
	 * @param locale the locale
	 * @return the application containers for displaying the list
	 */
	protected List<?> loadList(List<IListFilter> filters, Locale locale) throws ListFilterException {
		IDataAccessSession session = null;
		IDataAccessTransaction transaction = null;
		
		try { 
			// A new session is opened rather than taking the current one, so this method owns it
			// and closes it in finally.
			session = DataAccessContext.openSession();
			transaction = session.beginTransaction();
			
			IServer<?, ?> server = EntityServerProxy.getServer(BPELRuntimeContainer.ENTITY_QNAME);
			IListCriteria criteria = new ListCriteria();
			IListMetaData metaData = server.getListMetaData("listAll");
			// Incoming filters are narrowed against the listAll metadata before they are set on
			// the criteria.
			List<IListFilter> appropriateFilters = getAppropriateFilters(metaData, filters);
			criteria.setFilters(appropriateFilters);
			// Results come back ordered by property1 ascending; for BPEL containers that is the
			// device id, so "a1" lists before "b2".
			criteria.getOrderByProperties().add(new OrderByProperty(IApplicationContainer.PROPERTY_PROPERTY1, SortDirection.ASCENDING));
			return server.listAll(criteria);
		} catch(UnknownServerException e) {
			log.log(Logger.LOG_ERROR, "Failed to load application container list filter.", e);
			throw new ListFilterException("Failed to load application container list.");
		} catch (DatabaseException e) {
			log.log(Logger.LOG_ERROR, "Failed to load application container list filter.", e);
			throw new ListFilterException("Failed to load application container list.");
		} finally {
			// Exceptions raised while committing or closing are only logged, so they do not
			// replace the returned list or a ListFilterException already thrown; if openSession
			// failed, session is null and the resulting exception from close is caught here too.
			try {
				if(transaction != null) {
					transaction.commit();
				}
				
				session.close();
			} catch(Exception e) {
				log.log(Logger.LOG_ERROR, "Failed to close data access session.", e);
			}
		}
	}
}
