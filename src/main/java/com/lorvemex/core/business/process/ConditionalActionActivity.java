package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Business Process run time Activity "Conditional Action".
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConditionalActionActivity", namespace = "http://www.lorvemex.com/core", propOrder = { // Enforces order of elements
})
@XmlRootElement(name = "conditionalActionActivity", namespace = "http://www.lorvemex.com/core")
public class ConditionalActionActivity extends ActionActivity implements
        IConditionalActionActivity
{
    /*======================================================================*\
    | Internal Constants                                                     |
    \*======================================================================*/

    /** The serializable ID of the class. */
    private static final long serialVersionUID = 1;

    /** The entity name of Conditional Action Activity type. */
    public static final String ENTITY_NAME = "conditionalActionActivity";

    /** The QName of the entity. */
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
            ConditionalActionActivity.ENTITY_NAME, "core");

    /** The name of the Conditional Action Activity entity data type. */
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.ConditionalActionActivity";

    /** The entity data type object of the Conditional Action Activity. */
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
    		ConditionalActionActivity.ENTITY_DATA_TYPE_NAME,
            IActivity.class.getName());

    /*-----------
     * Members
     *----------*/
    
    private String conditionalExpression;

    /*========================================================================*\
    | Getters/Setters for IConditionalActionActivity                          |
    \*========================================================================*/

    /** Retrieve the XPath boolean expression defining the condition.
     * 
     * @return the Xpath boolean expression for the conditional action activity
     */
    @Override
    public String getConditionalExpression()
    {
        // May return null because the field has no initializer and no default.
        return this.conditionalExpression;
    }

    /** Set the XPath Boolean expression defining the condition.
     * 
     * @param expression
     *      the XPath Boolean expression defining the condition.
     */
    @Override
    public void setConditionalExpression(String expression)
    {
        // Stored as given; the expression is not parsed or checked here.
        this.conditionalExpression = expression;        
    }

    /*========================================================================*\
    | APPLICATION PROCESS ENTITY  (Overrides)                                 |
    \*========================================================================*/

    /**
     * Gets the actual QName for this instance.
     *
     * @return
     *          the actual QName for this instance
     */
    @Override
    public QName getEntityQName()
    {
        // Returns this activity's static QName; it must match the XmlRootElement name.
        return ConditionalActionActivity.ENTITY_QNAME;
    }

    @Override
    public IApplicationProcessDataType getEntityDataType()
    {
        return ConditionalActionActivity.ENTITY_DATA_TYPE;
    }
}
