package com.lorvemex.core.database.list;

/**
 * Defines the basic contract for a List DAO. It requires no additional methods
 * to the {@link IListFeederDAO}
 */
public interface IListDAO extends IListFeederDAO {
}
