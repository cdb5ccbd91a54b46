package com.lorvemex.core.task;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Object factory.
 * <p/>
 * This class is required by JAXB and is used to be able to create instances of
 * the JAXB classes in this package.
 *
 */


@XmlRegistry
public class ObjectFactory {


    /**
    * Constructor.
    */
    public ObjectFactory() {
    }

    /**
    * @return PresentationGroup
    */
    public PresentationGroup createPresentationGroup() {
        // JAXB calls these factory methods to create instances when unmarshalling elements from
        // the core namespace.
        return new PresentationGroup();
    }

    /**
    * @return PresentationGroupLevel
    */
    public PresentationGroupLevel createPresentationGroupLevel() {
        return new PresentationGroupLevel();
    }

    /**
    * @return MessageResourceRef
    */
    public MessageResourceRef createMessageResourceRef() {
        return new MessageResourceRef();
    }

    /**
    * @return MessageTranslation
    */
    public MessageTranslation createMessageTranslation() {
        return new MessageTranslation();
    }

}
