package com.lorvemex.core.database.list;

import com.lorvemex.core.entities.IXMLSerializable;

import java.util.List;

/**
 * Declares a contract for a database DataList.
 */
public interface IDataList<E> extends IBaseDataList, List<E>, IXMLSerializable {

}
