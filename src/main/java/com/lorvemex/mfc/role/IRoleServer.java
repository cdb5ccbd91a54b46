/*
 * Role server that has both the plain and the region-keyed server contracts for the same key and
 * entity types.
 */
package com.lorvemex.mfc.role;

import com.lorvemex.core.servers.IRegionKeyedServer;
import com.lorvemex.core.servers.IServer;

public interface IRoleServer extends IServer<IRoleKey, IRole>, IRegionKeyedServer<IRoleKey, IRole> {
	//Filter Fields
	public static final String FILTER_ROLE_ID = "RoleId";
	/**
	 * Filter names are capitalised, unlike entity property names such as roleId, so the two sets
	 * of constants cannot be swapped.
	 */
	public static final String FILTER_GROUP_ID = "GroupId";
	public static final String FILTER_AUTHORISATION_LEVEL = "AuthorisationLevel";
}
