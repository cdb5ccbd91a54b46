/*
 * Holds the settings for a timed service that runs configured processes: the names of the init,
 * run, stop, pause and resume processes, the idle and active intervals in milliseconds, and an
 * ordered list of process data expressions. JAXB maps the fields directly to XML in the order
 * given by propOrder, after the elements inherited from TimedServiceDefinition and
 * ServiceDefinition. The expression list stays null until the first expression is added, and every
 * accessor treats null as empty. clone builds a new expression list, so the copy and the original
 * never share it.
 */
package com.lorvemex.core.services.definitions;

import com.lorvemex.core.application.process.IApplicationProcessDataExpression;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.WrappedArrayListAdapter;
import com.lorvemex.core.validators.ValidateInteger;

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
 * propOrder must name every mapped field declared in this class and no others; processData is
 * listed by its field name even though it is written as the element "data".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConfiguredProcessServiceDefinition", namespace = "http://www.lorvemex.com/core", propOrder =
{
"initProcess",
"runProcess",
"stopProcess",
"pauseProcess",
"resumeProcess",
"idleIntervalMilliseconds",
"activeIntervalMilliseconds",
"processData" })
@XmlRootElement(name = "configuredProcessServiceDefinition", namespace = "http://www.lorvemex.com/core")
public class ConfiguredProcessServiceDefinition extends TimedServiceDefinition implements IConfiguredProcessServiceDefinition
{
	// *******************************************************************************************************************
	// FIELDS
	// *******************************************************************************************************************
	private static final long										serialVersionUID				= 1L;

	/** XML element name for a configured process service definition entity i.e. "configuredProcessServiceDefinition" */
	public static final String										ENTITY_NAME						= "configuredProcessServiceDefinition";

	/** XML qualified name for an ConfiguredProcessServiceDefinition entity. */
	public static final QName										ENTITY_QNAME					= new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

	// The adapter wraps the list in the XML form; the field is null until addDataExpression first
	// creates it, so every method below checks for null first.
	@XmlElement(name = "data")
	@XmlJavaTypeAdapter(WrappedArrayListAdapter.class)
	private List<IApplicationProcessDataExpression>	processData						= null;

	private String													initProcess						= null;

	private String													runProcess						= null;

	private String													stopProcess						= null;

	private String													pauseProcess					= null;

	private String													resumeProcess					= null;

	// Both intervals are boxed so that null can mean "never set"; the getters below report 0 in
	// that case.
	private Integer													idleIntervalMilliseconds		= null;

	private Integer													activeIntervalMilliseconds		= null;

	public String getInitProcess()
	{
		return initProcess;
	}

	public void setInitProcess(String startProcess)
	{
		this.initProcess = startProcess;
	}

	public String getRunProcess()
	{
		return runProcess;
	}

	public void setRunProcess(String runProcess)
	{
		this.runProcess = runProcess;
	}

	public String getStopProcess()
	{
		return stopProcess;
	}

	public void setStopProcess(String stopProcess)
	{
		this.stopProcess = stopProcess;
	}

	public String getPauseProcess()
	{
		return pauseProcess;
	}

	public void setPauseProcess(String pauseProcess)
	{
		this.pauseProcess = pauseProcess;
	}

	public String getResumeProcess()
	{
		return resumeProcess;
	}

	public void setResumeProcess(String resumeProcess)
	{
		this.resumeProcess = resumeProcess;
	}

	// Unboxes safely: an unset interval returns 0 rather than throwing on null.
	public int getIdleIntervalMilliseconds()
	{
		return idleIntervalMilliseconds == null ? 0 : idleIntervalMilliseconds;
	}

	@ValidateInteger
	public void setIdleIntervalMilliseconds(int idleIntervalMilliseconds)
	{
		this.idleIntervalMilliseconds = idleIntervalMilliseconds;
	}

	public int getActiveIntervalMilliseconds()
	{
		return activeIntervalMilliseconds == null ? 0 : activeIntervalMilliseconds;
	}

	@ValidateInteger
	public void setActiveIntervalMilliseconds(int activeIntervalMilliseconds)
	{
		this.activeIntervalMilliseconds = activeIntervalMilliseconds;
	}

	// Returns only the first expression in list order, or null when the list is null or empty; for
	// example, with expressions [a, b] this returns a.
	public IApplicationProcessDataExpression getDataExpression()
	{
		if (this.processData != null && !this.processData.isEmpty())
		{
			return this.processData.get(0);
		}
		else
		{
			return null;
		}
	}

	// Never returns null: an unset list gives a zero-length array. Otherwise toArray fills a new
	// array, so changing the result does not change this definition's list.
	public IApplicationProcessDataExpression[] getDataExpressions()
	{
		if (this.processData == null)
		{
			return new IApplicationProcessDataExpression[0];
		}
		else
		{
			return this.processData.toArray(new IApplicationProcessDataExpression[0]);
		}
	}

	// Creates the list on first use, then appends in call order; a null expression is appended as
	// given.
	public void addDataExpression(IApplicationProcessDataExpression expression) throws PropertyValidationException
	{
		if (this.processData == null)
		{
			this.processData = new ArrayList<IApplicationProcessDataExpression>();
		}
		this.processData.add(expression);
	}

	// Does nothing when no list exists yet; otherwise List.remove(int) throws
	// IndexOutOfBoundsException for an index outside 0 to size-1.
	public void removeDataExpression(int index)
	{
		if (this.processData != null)
		{
			this.processData.remove(index);
		}
	}

	// Clears the existing list in place, then re-adds each element through addDataExpression so
	// the same lazy creation applies. Passing null or an empty array leaves no expressions; for
	// example, [x, y] replaces [a] with [x, y].
	public void setDataExpressions(IApplicationProcessDataExpression[] expressions) throws PropertyValidationException
	{
		if (this.processData != null)
		{
			this.processData.clear();
		}
		if (expressions != null)
		{
			for (IApplicationProcessDataExpression expr : expressions)
			{
				addDataExpression(expr);
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone resolves to Object.clone here, which copies field references, so without the
		// steps below the clone would share the original's processData list.
		ConfiguredProcessServiceDefinition clonedProcessServiceDefinition = (ConfiguredProcessServiceDefinition) super.clone();

		if (this.processData != null)
		{
			clonedProcessServiceDefinition.processData = new ArrayList<IApplicationProcessDataExpression>();
			// Each expression is cloned into the new list; an element whose clone returns null is
			// skipped, so the copy can hold fewer entries than the original.
			for (IApplicationProcessDataExpression element : this.processData)
			{
				IApplicationProcessDataExpression clonedElement = element.clone();
				if (clonedElement != null)
				{
					clonedProcessServiceDefinition.processData.add(clonedElement);
				}
			}
		}

		return clonedProcessServiceDefinition;
	}

	// *******************************************************************************************************************
	// STANDARD INTERFACE METHODS
	// *******************************************************************************************************************
	@Override
	public QName getEntityQName()
	{
		return ENTITY_QNAME;
	}

}
