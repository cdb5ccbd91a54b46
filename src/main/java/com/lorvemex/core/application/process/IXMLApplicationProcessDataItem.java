package com.lorvemex.core.application.process;

import com.lorvemex.core.entities.IXMLSerializable;

/**
 * XML Application Process Data Item
 * 
 * This is a standalone entity that represents a data item instance (i.e. a serializable object) that is returned by the process as output data. It provides strong
 * typing back to any stored meta-data.
 * 
 * @param <TObject> the type of data which the object holds
 */
public interface IXMLApplicationProcessDataItem<TObject>  extends IXMLSerializable
{
    /**
     * @return the data item's data.
     */
    TObject getData();

    /**
     * Lazy set the data item's data using a deserialized object.
     * 
     * @param data the data to set
     */
    void setData(TObject data);

    /**
     * Get the type of data item. This is independent of the actual object's implementation class.
     * 
     * @return the type of the data item
     */
    IApplicationProcessDataType getType();

    /**
     * Supports lazy setting of the data model associated with a data item.
     * 
     * @param type the data model associated with the data item
     */
    void setType(IApplicationProcessDataType type);
}
