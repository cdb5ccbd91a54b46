package com.lorvemex.core.servers;

import com.lorvemex.core.entities.IXMLSerializable;

/**
 * Names a group-by definition by id; the id should match a group-by id from the list's metadata.
 */
public interface IGroupBy extends IXMLSerializable{

    /**
     * @return the id to group by
     */
    String getGroupById();
    
    /**
     * @param groupById the id to group by
     */
    public void setGroupById(String groupById);
}
