/*
 * An outcome of an activity that names a target activity and says whether to move on immediately.
 * The outcome name comes from ApplicationProcessOutcome. equals and hashCode combine the
 * superclass result with these two fields, and clone gives a field-by-field copy.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * This class represents a simple (non-nested) outcome for an <code>IActivity - Activity</code>.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ActivityOutcome", namespace = "http://www.lorvemex.com/core", propOrder =
{
	"toActivity", "proceedImmediately"
})
@XmlRootElement(name = "activityOutcome", namespace = "http://www.lorvemex.com/core")
public class ActivityOutcome extends ApplicationProcessOutcome implements IActivityOutcome, Cloneable
{
	private static final Logger logger = Logger.getLogger(ActivityOutcome.class);
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "activityOutcome";
	public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.ActivityOutcome";
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IActivityOutcome.class.getName());
	private String toActivity = null;
	// Defaults to true. An unmarshalled outcome without a proceedImmediately element keeps that
	// default because JAXB builds it with the no-argument constructor.
	private boolean proceedImmediately = true;

	public ActivityOutcome()
	{
	}

	/**
	 * @param name
	 *            the outcome name
	 */
	public ActivityOutcome(String name)
	{
		super(name);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.core.business.process.IActivityOutcome#clone()
	 */
	@SuppressWarnings("all")
	@Override
	public Object clone()
	{
		try
		{
			// Object.clone copies the fields, so the copy shares the toActivity string. Returns
			// null if the superclass refuses to clone.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.core.business.process.IActivityOutcome#setToActivity(java.lang.String)
	 */
	@Override
	public void setToActivity(String toActivity) throws PropertyValidationException
	{
		this.toActivity = toActivity;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.lorvemex.core.business.process.IActivityOutcome#getToActivity()
	 */
	@Override
	public String getToActivity()
	{
		// Returns "" for an unset target. Note that equals and toString see the raw null.
		return ((toActivity == null) ? "" : toActivity);
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IActivityOutcome#getProceedImmediately()
	 */
	@Override
	public boolean getProceedImmediately()
	{
		return proceedImmediately;
	}

	/*
	 * (non-Javadoc)
	 * @see com.lorvemex.core.business.process.IActivityOutcome#setProceedImmediately(boolean)
	 */
	@Override
	public void setProceedImmediately(boolean proceedImmediately) throws PropertyValidationException
	{
		this.proceedImmediately = proceedImmediately;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Prints the raw field, so an unset target shows as "null" here even though getToActivity
		// returns "".
		return "ActivityOutcome [proceedImmediately=" + proceedImmediately + ", toActivity=" + toActivity + ", name=" + super.getName() + "]";
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = super.hashCode();
		// Uses the standard Boolean hash values. For example, a true flag gives 31 *
		// super.hashCode() + 1231 before the toActivity hash is folded in.
		result = prime * result + (proceedImmediately ? 1231 : 1237);
		result = prime * result + ((toActivity == null) ? 0 : toActivity.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires exactly the same class, so a subclass such as SuspendActivityOutcome never
		// equals a plain ActivityOutcome with the same fields.
		if (getClass() != obj.getClass())
			return false;
		ActivityOutcome other = (ActivityOutcome) obj;
		if (proceedImmediately != other.proceedImmediately)
			return false;
		// A null target equals only another null target. A null target and "" are unequal, even
		// though both getters return "".
		if (toActivity == null)
		{
			if (other.toActivity != null)
				return false;
		}
		else if (!toActivity.equals(other.toActivity))
			return false;
		return true;
	}

	@Override
	public IApplicationProcessDataType getEntityDataType()
	{
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}
}
