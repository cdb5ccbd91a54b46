/*
 * Declares per-application statistics sessions: starting or continuing one yields an IStats, which
 * saveStats writes back.
 */
package com.lorvemex.core.stats;

import com.lorvemex.core.database.DatabaseException;

public interface IStatsManager
{
    public IStats startSession(String inApplicationId) throws DatabaseException;
    public IStats continueSession(String inApplicationId) throws DatabaseException;
    public void saveStats(IStats inStats) throws DatabaseException;
}
