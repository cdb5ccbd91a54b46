/*
 * A purgeable server contract that adds one setter for receiving an entity definition.
 */
package com.lorvemex.core.entities.dynamic.factories;

import com.lorvemex.core.entities.dynamic.model.IEntityDefinition;
import com.lorvemex.core.servers.IPurgeableServer;

public interface IDynamicEntityDBServer extends IPurgeableServer {
    public void setDefinition(IEntityDefinition definition);
}
