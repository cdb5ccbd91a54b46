package com.lorvemex.core.application.process.qname;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * <p>Title: QnameApplicationProcessDataMixIn</p>
 * <p>Description: Mix-in interface for QName based Json (de)serialization.</p>
 */
@JsonSerialize(using = QnameApplicationProcessDataJsonSerializer.class)
@JsonDeserialize(using = QnameApplicationProcessDataJsonDeserializer.class)
public interface QnameApplicationProcessDataMixIn
{

}
