package com.lorvemex.core.task;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A message translation: the id of a message and the parameters of a parameterized message.
 *
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MessageTranslation", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(namespace = "http://www.lorvemex.com/core", name = "messageTranslation")
public class MessageTranslation implements IMessageTranslation {

    /**
     * the ID of the message.
     */
    @XmlAttribute
    private String messageId;

    /**
     * the message parameters, in order.
     */
    @XmlElement(name = "parameter")
    private List<String> parameters = new ArrayList<String>();


    @Override
    public String getMessageId() {
        return messageId;
    }


    @Override
    public void setMessageId(String messageId) {
        // JAXB uses field access here, so unmarshalling sets messageId directly and never calls
        // this setter.
        this.messageId = messageId;
    }


    @Override
    public List<String> getParameters() {
        // Returns the live list, not a copy; with no setter, callers add parameters through it,
        // and the order follows the parameter elements.
        return parameters;
    }

}
