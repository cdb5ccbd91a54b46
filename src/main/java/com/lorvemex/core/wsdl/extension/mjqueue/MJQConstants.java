/*
 * Shared names for the queue WSDL extension: the namespace URI, element and attribute local names,
 * QNames built from them for registry lookups, and paired integer codes and texts for the
 * binding's message type. MJQBinding.JmsMessageTypeAsString and MJQBindingSerializer.unmarshall
 * each map between the codes and the texts, so adding a message type means updating both of them.
 */
package com.lorvemex.core.wsdl.extension.mjqueue;

import javax.xml.namespace.QName;

public class MJQConstants
{
    /**
     * Every QName below uses this namespace, so changing it changes which elements the registered
     * serializers match.
     */
    public static final String NS_URI_MJQ = "http://www.lorvemex.com/messaging/queue/";

    public static final String ELEM_ADDRESS = "address";
    public static final String ELEM_INPUT = "input";
    public static final String ELEM_OUTPUT = "output";
    public static final String ELEM_FAULT = "fault";

    /**
     * Local name of the message type attribute on the binding element.
     */
    public static final String ATTR_MESSAGE_TYPE = "type";
    public static final String ATTR_PARTS = "parts";
    public static final String ATTR_SCHEMA = "";

    /**
     * Despite the ELEM prefix, these two are used as attribute names by MJQAddressSerializer.
     */
    public static final String ELEM_MJQ_HOST = "host";
    public static final String ELEM_MJQ_QUEUE_NAME = "queueName";


    public static final QName Q_ELEM_MJQ_ADDRESS = new QName(NS_URI_MJQ,
                                                               ELEM_ADDRESS);
    /**
     * The binding and operation local names are written inline rather than taken from string
     * constants.
     */
    public static final QName Q_ELEM_MJQ_BINDING = new QName(NS_URI_MJQ,
                                                               "binding");
    public static final QName Q_ELEM_MJQ_OPERATION = new QName(NS_URI_MJQ,
                                                                 "operation");
    public static final QName Q_ELEM_MJQ_INPUT = new QName(NS_URI_MJQ,
                                                             ELEM_INPUT);
    public static final QName Q_ELEM_MJQ_OUTPUT = new QName(NS_URI_MJQ,
                                                              ELEM_OUTPUT);
    public static final QName Q_ELEM_MJQ_FAULT = new QName(NS_URI_MJQ,
                                                              ELEM_FAULT);

    /**
     * 0 is also the default value of MJQBinding's int field, so a binding whose type was never set
     * counts as NOTSET; the other codes are only ever compared for equality.
     */
    public static final int MESSAGE_TYPE_NOTSET = 0;
    public static final int MESSAGE_TYPE_BYTE_MESSAGE = 10;
    public static final int MESSAGE_TYPE_MAP_MESSAGE = 20;
    public static final int MESSAGE_TYPE_OBJECT_MESSAGE = 30;
    public static final int MESSAGE_TYPE_STREAM_MESSAGE = 40;
    public static final int MESSAGE_TYPE_TEXT_MESSAGE = 50;
    public static final int MESSAGE_TYPE_JAXB_MESSAGE = 60;

    /**
     * These texts are the exact attribute values read and written, and they are compared
     * case-sensitively.
     */
    public static final String MESSAGE_TYPE_BYTE_MESSAGE_TEXT = "ByteMessage";
    public static final String MESSAGE_TYPE_MAP_MESSAGE_TEXT = "MapMessage";
    public static final String MESSAGE_TYPE_OBJECT_MESSAGE_TEXT = "ObjectMessage";
    public static final String MESSAGE_TYPE_STREAM_MESSAGE_TEXT = "StreamMessage";
    /**
     * This has its own text, distinct from the byte message constant, so the two message types can
     * be told apart by their text.
     */
    public static final String MESSAGE_TYPE_TEXT_MESSAGE_TEXT = "TextMessage";
    public static final String MESSAGE_TYPE_JAXB_MESSAGE_TEXT = "JaxbMessage";

}
