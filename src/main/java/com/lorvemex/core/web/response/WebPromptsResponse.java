package com.lorvemex.core.web.response;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.jaxb.WrappedArrayListAdapter;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.xml.LorvemexAnnotationReaderFieldInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Field access makes JAXB bind the private fields directly, not the getters. propOrder writes
 * controllerInstanceId before pages.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="WebPromptsResponse", namespace="http://www.lorvemex.com/core", propOrder = {"controllerInstanceId", "pages"})
@XmlRootElement(name="webPromptsResponse", namespace = "http://www.lorvemex.com/core")
public class WebPromptsResponse implements IWebPromptsResponse
{
    // Logger for this class.
    private static final Logger logger = Logger.getLogger(WebPromptsResponse.class);

    private static final long serialVersionUID = 1L;
    
    /**
     * Entity name of this class
     */
    public static final String ENTITY_NAME = "webPromptsResponse";
    /**
     * QName of this class
     */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    /**
     * Data type name of this class
     */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.web.response.WebPromptsResponse";    

    /**
     * IApplicationProcessDataType constant referring to the data type name and class
     * of this class
     */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IWebPromptsResponse.class.getName());

    private String controllerInstanceId;
    
    // Pages are marshalled through WrappedArrayListAdapter. The list starts empty, so getPages
    // returns non-null until setPages is given null.
    @XmlElement(name = "pages")
    @LorvemexAnnotationReaderFieldInfo(typeAdapter = @XmlJavaTypeAdapter(WrappedArrayListAdapter.class))
    private List<IWebPromptResponse> pages = new ArrayList<IWebPromptResponse>();

      /**
     * Set the current controller instance id. This Id should only
     * be used/passed to the original view controller.
     * 
     * @param controllerInstanceId controller instance Id
     */
    @Override
    public void setControllerInstanceId(String controllerInstanceId)
    {
        this.controllerInstanceId = controllerInstanceId;
    }

    /**
     * Get the current controller instance id. This Id should only
     * be used/passed to the original view controller.
     * 
     * @return controller instance Id
     */
    @Override
    public String getControllerInstanceId()
    {   
        // A null id reads back as an empty string here. Marshalling reads the field itself, so an
        // unset id is left out of the XML rather than written empty.
        return controllerInstanceId == null ? "" : controllerInstanceId;
    }

    /**
     * @see com.lorvemex.core.web.response.IWebPromptsResponse#setPages(java.util.List)
     */
    @Override
    public void setPages(List<IWebPromptResponse> pages)
    {
        // The given list is stored as is, not copied, so later changes by the caller show through.
        // A null list is kept as null.
        this.pages = pages;
    }

    /**
     * @see com.lorvemex.core.web.response.IWebPromptsResponse#getPages()
     */
    @Override
    public List<IWebPromptResponse> getPages()
    {
        return pages;
    }

    /**
     * @return QName of the entity
     */
    public QName getEntityQName()
    {
        // The same constant QName is returned for every instance.
        return ENTITY_QNAME;
    }
}
