/*
 * Server type for BPEL process entities keyed by IBPELInfoKey; its namespace also qualifies
 * BPELInstanceInfoKey.
 */
package com.lorvemex.core.bpel.info;

import com.lorvemex.core.servers.IServer;

import javax.xml.namespace.QName;

public interface IBPELInfoServer extends IServer< IBPELInfoKey, IBPELInfo >
{

    final QName SERVER_QNAME = new QName( "http://www.lorvemex.com/core",
            "bpelInfo" );

}
