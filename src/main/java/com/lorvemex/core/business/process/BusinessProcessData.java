/*
 * Holds the running state of one business process instance: its process and instance IDs, the ID,
 * outcome and reference of the last activity, the user data, the current task data and a stack of
 * call hierarchy entries. Fields are bound to XML by JAXB field access, with the user data and the
 * call stack going through an object adapter. setProcessData turns any IApplicationProcessData
 * into an XMLApplicationProcessData, the only type the field can hold. Most string getters turn
 * null into an empty string, so callers can compare IDs without null checks.
 */
package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.XMLApplicationProcessData;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.utilities.ArrayListBasedStack;
import com.lorvemex.core.utilities.IStack;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * The entity class for a business process data.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="BusinessProcessData", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="businessProcessData", namespace="http://www.lorvemex.com/core")
public class BusinessProcessData implements IBusinessProcessData {

  /**
   * The logger.
   */
  private static final Logger logger = Logger.getLogger(BusinessProcessData.class);

  /**
   * Serial version for serialization.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The entity name for this entity.
   */
  public static final String ENTITY_NAME = "businessProcessData";

  /**
   * The entity qname.
   */
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

  /**
   * The entity data type name.
   */
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BusinessProcessData";

  /**
   * The entity data type.
   */
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IBusinessProcessData.class.getName());

  /**
   * The process ID.
   */
  private String processId = null;

  /**
   * The process instance ID.
   */
  private String processInstanceId = null;

  /**
   * The ID of the last activity performed in the business process.
   */
  @XmlElement(required = true)
  private String lastActivityId = "";

  /**
   * The outcome of the last activity performed in the business process.
   */
  @XmlElement(required = true)
  private String lastActivityOutcome = "";

  /**
   * The reference for an activity which has finished synchronous processing but needs to idle until information is provided from a task.
   */
  private String lastActivityReference = null;

  /**
   * The user data.
   */
  @XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
  private XMLApplicationProcessData processData = new XMLApplicationProcessData();

  /**
   * The data relating to the current task.
   */
  @XmlElement(type = BusinessProcessTaskData.class)
  private IBusinessProcessTaskData taskData = new BusinessProcessTaskData();

  /**
   * The call hierarchy for this process.
   */
  @XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
  private IStack<IBPCallHierarchyData> bpCallHierarchy = (IStack) new ArrayListBasedStack();

  @Override
  public void setProcessId(String processId) throws PropertyValidationException {

    this.processId = processId;
  }

  @Override
  public String getProcessId() {

    // The setter accepts null, so the getter maps an unset ID to "" rather than returning null.
    return (processId == null ? "" : processId);
  }

  @Override
  public void setProcessInstanceId(String processInstanceId) throws PropertyValidationException {

    this.processInstanceId = processInstanceId;
  }

  @Override
  public String getProcessInstanceId() {

    return (processInstanceId == null ? "" : processInstanceId);
  }

  @Override
  public void setLastActivityId(String lastActivityId) throws PropertyValidationException {

    this.lastActivityId = lastActivityId;
  }

  @Override
  public String getLastActivityId() {

    // The field starts as "" and is a required XML element, but the setter can still store null,
    // so this getter guards against it.
    return (lastActivityId == null ? "" : lastActivityId);
  }

  @Override
  public void setLastActivityOutcome(String lastActivityOutcome) throws PropertyValidationException {

    this.lastActivityOutcome = lastActivityOutcome;
  }

  @Override
  public String getLastActivityOutcome() {

    return (lastActivityOutcome == null ? "" : lastActivityOutcome);
  }

  @Override
  public void setLastActivityReference(String lastActivityReference) throws PropertyValidationException {

    this.lastActivityReference = lastActivityReference;
  }

  @Override
  public String getLastActivityReference() {

    // Unlike the other string getters, this returns null when no reference is set, so callers must
    // check for null.
    return lastActivityReference;
  }

  @Override
  public IApplicationProcessData getProcessData() {

    return processData;
  }

  @Override
  public void setProcessData(IApplicationProcessData processData) throws PropertyValidationException {

    // An XMLApplicationProcessData is stored as the same object, not copied, so later changes made
    // through the caller's reference show up here.
    if (processData instanceof XMLApplicationProcessData) {

      this.processData = (XMLApplicationProcessData) processData;
    } else {

      if (processData != null) {

        // Any other implementation is copied entry by entry into a new XML container; for example,
        // a source holding two data types gives a new container with both of them.
        this.processData = new XMLApplicationProcessData();
        for (IApplicationProcessDataType dataType : processData) {

          try {

            this.processData.setData(dataType, processData.get(dataType));
          } catch (ApplicationProcessException e) {

            // A failing setData is reported as a PropertyValidationException without the original
            // cause. By this point the field already points at the new, partly filled container.
            throw new PropertyValidationException("Invalid Data", "Invalid Data");
          }
        }
      } else {

        // A null argument resets the data to an empty container instead of storing null, so this
        // setter never leaves getProcessData returning null.
        this.processData = new XMLApplicationProcessData();
      }
    }
  }

  @Override
  public IBusinessProcessTaskData getTaskData() {

    return taskData;
  }

  @Override
  public void setTaskData(IBusinessProcessTaskData taskData) {

    // No null check is made here, so getTaskData can return null after this call even though the
    // field starts with an empty BusinessProcessTaskData.
    this.taskData = taskData;
  }

  @Override
  public IStack<IBPCallHierarchyData> getBpCallHierarchy() {

    return bpCallHierarchy;
  }

  @Override
  public void setBpCallHierarchy(IStack<IBPCallHierarchyData> bpCallHierarchy) {

    // The stack is stored as given, not copied, and null is accepted; the default is an empty
    // ArrayListBasedStack.
    this.bpCallHierarchy = bpCallHierarchy;
  }

  public IApplicationProcessDataType getEntityDataType() {

    return ENTITY_DATA_TYPE;
  }

  @Override
  public QName getEntityQName() {

    return ENTITY_QNAME;
  }

  @Override
  public String toString() {
    // Reads the fields directly rather than through the getters, so unset values print as "null"
    // instead of the empty strings the getters return.
    return "BusinessProcessData [bpCallHierarchy="
        + bpCallHierarchy
        + ", lastActivityId="
        + lastActivityId
        + ", lastActivityOutcome="
        + lastActivityOutcome
        + ", lastActivityReference="
        + lastActivityReference
        + ", processData="
        + processData
        + ", processId="
        + processId
        + ", processInstanceId="
        + processInstanceId
        + ", taskData="
        + taskData
        + "]";
  }

}
