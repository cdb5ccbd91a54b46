/*
 * JAXB-bound enum with two states, STARTED and STOPPED, serialized by name.
 */
package com.lorvemex.core.offline;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum OfflineTransactionProcessingStatus {
	STARTED, STOPPED


}
