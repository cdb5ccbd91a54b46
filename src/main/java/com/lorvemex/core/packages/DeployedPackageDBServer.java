package com.lorvemex.core.packages;

import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.servers.BaseDBServer;
import com.lorvemex.core.servers.IListCriteria;

import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Class providing deployed package database server functionality.
 */
public class DeployedPackageDBServer extends
        BaseDBServer<IDeployedPackageKey, IDeployedPackage> implements
        IDeployedPackageServer
{
	// ----------------------------------------------------------------
	public static final String LIST_ALL_METHOD = "listAll"; //$NON-NLS-1$

	// ---------------------------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------------------------

	/**
	 * Gets the entity qname.
	 * 
	 * @return the entity qname (not null)
	 * @throws DatabaseException
	 *             if the entity qname can't be determined
	 */
	@Override
	public QName getServerQName() throws DatabaseException
	{
		// Shares the entity's qualified name, which identifies the server for this entity type.
		return DeployedPackage.ENTITY_QNAME;
	}

	// ---------------------------------------------------------------------------------
	// ---------------------------------------------------------------------------------

	/**
	 * Lists all deployed packages.
	 * 
	 * @param criteria
	 *            the list criteria
	 * @return the first page of results to be returned (not null)
	 * @throws DatabaseException
	 *             if an error occurs
	 */
	@Override
	public List<IKeyedListElement> listAll(IListCriteria criteria)
	        throws DatabaseException
	{
		// ALL_COLUMNS is declared below this method; that is fine because static fields are set up
		// when the class loads, before any call.
		return list(LIST_ALL_METHOD, criteria, ALL_COLUMNS);
	}

	// ---------------------------------------------------------------------------------

	// ----------------------------------------------------------------
	private static final List<String> ALL_COLUMNS = Arrays
	        .asList(new String[] {
	                "packageName",
	                "deployerContextName"
	        });

	// ---------------------------------------------------------------------------------

}
