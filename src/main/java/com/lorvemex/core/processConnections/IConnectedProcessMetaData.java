/*
 * Empty marker for connected-process metadata; JAXB marshals it through AnyTypeAdapter, since it
 * cannot bind an interface directly.
 */
package com.lorvemex.core.processConnections;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.xml.AnyTypeAdapter;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlJavaTypeAdapter(AnyTypeAdapter.class)
public interface IConnectedProcessMetaData extends IEntity
{
}
