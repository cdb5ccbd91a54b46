package com.lorvemex.core.business.process;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.editors.IUIEditorSettings;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.ValidateString;
import com.sun.xml.bind.AnyTypeAdapter;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * The entity class for a business process.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name="BusinessProcess", namespace="http://www.lorvemex.com/core")
@XmlRootElement(name="businessProcess", namespace="http://www.lorvemex.com/core")
public class BusinessProcess implements IBusinessProcess, ITimestampedEntity {

  /**
   * The logger.
   */
  private static final Logger logger = Logger.getLogger(BusinessProcess.class);

  /**
   * Serial version for serialization.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The entity name for this entity.
   */
  public static final String ENTITY_NAME = "businessProcess";

  /**
   * The entity qname.
   */
  public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");

  /**
   * The entity data type name.
   */
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.business.process.BusinessProcess";

  /**
   * The entity data type.
   */
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IBusinessProcess.class.getName());

  /**
   * The max length of the process ID.
   */
  public static final int MAX_PROCESS_ID_LENGTH = 200;

  /**
   * The max length of the name.
   */
  public static final int MAX_NAME_LENGTH = 200;

  /**
   * The max length of the description.
   */
  public static final int MAX_DESCRIPTION_LENGTH = 255;

  /**
   * The max length of the start privilege.
   */
  public static final int MAX_START_PRIVILEGE_LENGTH = 80;

  /**
   * The max length of the participate privilege.
   */
  public static final int MAX_PARTICIPATE_PRIVILEGE_LENGTH = 80;

  /**
   * The max length of the administer privilege.
   */
  public static final int MAX_ADMINISTER_PRIVILEGE_LENGTH = 80;

  /**
   * The process ID for this business process.
   */
  private String processId = null;

  /**
   * The name for this business process.
   */
  private String name = null;

  /**
   * The description for this business process.
   */
  private String description = null;

  /**
   * The business process type for this business process.
   */
  @XmlElement(name = "businessProcessTypeId", type = BusinessProcessTypeKey.class)
  private IBusinessProcessTypeKey processType = new BusinessProcessTypeKey();

  /**
   * The start privilege for this business process.
   */
  private String startPrivilege = null;

  /**
   * The participate privilege for this business process.
   */
  private String participatePrivilege = null;

  /**
   * The administer privilege for this business process.
   */
  private String administerPrivilege = null;

  /**
   * The date/time this business process was last updated.
   */
  private Date lastUpdated = null;

  /**
   * Flag for if this business process is deprecated or not.
   */
  private Boolean deprecated = false;

  /**
   * The id for this business process.
   */
  @XmlTransient
  private String id = null;

  /**
   * The meta data for this business process.
   */
  @XmlElement(type = BusinessProcessMetaData.class)
  private IBusinessProcessMetaData metaData = null;

  /**
   * The UI settings for this business process.
   */
  @XmlJavaTypeAdapter(AnyTypeAdapter.class)
  private IUIEditorSettings uiSettings = null;

  /**
   * Forces the business process into out of use mode.
   */
  private Boolean forceOutOfUse = null;

  /**
   * The process ID is the key property and is limited to MAX_PROCESS_ID_LENGTH characters by the
   * validation annotation.
   */
  @Override
  @Key
  @ValidateString(maxLength = MAX_PROCESS_ID_LENGTH)
  public void setProcessId(String processId) throws PropertyValidationException {

    this.processId = processId;
  }

  @Override
  public String getProcessId() {

    // Getters for string fields return an empty string for null, so callers never see null even
    // though the field can hold it.
    return (processId == null ? "" : processId);
  }

  @Override
  @ValidateString(maxLength = MAX_NAME_LENGTH)
  public void setName(String name) throws PropertyValidationException {

    this.name = name;
  }

  @Override
  public String getName() {

    return (name == null ? "" : name);
  }

  @Override
  @ValidateString(maxLength = MAX_DESCRIPTION_LENGTH)
  public void setDescription(String description) throws PropertyValidationException {

    this.description = description;
  }

  @Override
  public String getDescription() {

    return (description == null ? "" : description);
  }

  /**
   * There is no null check here, so a null type key replaces the default empty key.
   */
  @Override
  public void setProcessType(IBusinessProcessTypeKey processType) throws PropertyValidationException {

    this.processType = processType;
  }

  @Override
  public IBusinessProcessTypeKey getProcessType() {

    return processType;
  }

  /**
   * A minimum length of zero allows an empty privilege, which presumably means no privilege is
   * required.
   */
  @Override
  @ValidateString(maxLength = MAX_START_PRIVILEGE_LENGTH, minLength = 0)
  public void setStartPrivilege(String startPrivilege) throws PropertyValidationException {

    this.startPrivilege = startPrivilege;
  }

  @Override
  public String getStartPrivilege() {

    return (startPrivilege == null ? "" : startPrivilege);
  }

  @Override
  @ValidateString(maxLength = MAX_PARTICIPATE_PRIVILEGE_LENGTH, minLength = 0)
  public void setParticipatePrivilege(String participatePrivilege) throws PropertyValidationException {

    this.participatePrivilege = participatePrivilege;
  }

  @Override
  public String getParticipatePrivilege() {

    return (participatePrivilege == null ? "" : participatePrivilege);
  }

  @Override
  @ValidateString(maxLength = MAX_ADMINISTER_PRIVILEGE_LENGTH, minLength = 0)
  public void setAdministerPrivilege(String administerPrivilege) throws PropertyValidationException {

    this.administerPrivilege = administerPrivilege;
  }

  @Override
  public String getAdministerPrivilege() {

    return (administerPrivilege == null ? "" : administerPrivilege);
  }

  @Override
  public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {

    this.lastUpdated = lastUpdated;
  }

  @Override
  public Date getLastUpdated() {

    return lastUpdated;
  }

  @Override
  public boolean getDeprecated() {

    // The Boolean field can still be null after unmarshalling from XML without the element, so
    // null is read as not deprecated.
    if (deprecated == null) {
      return false;
    } else {
      return deprecated;
    }
  }

  @Override
  public void setDeprecated(boolean deprecated) {

    this.deprecated = deprecated;
  }

  @Override
  public IBusinessProcessMetaData getMetaData() {

    return metaData;
  }

  @Override
  public void setMetaData(IBusinessProcessMetaData metaData) throws PropertyValidationException {

    this.metaData = metaData;
  }

  @Override
  public IUIEditorSettings getUISettings() {

    return uiSettings;
  }

  @Override
  public void setUISettings(IUIEditorSettings uiSettings) {

    this.uiSettings = uiSettings;
  }

  @Override
  public boolean getForceOutOfUse() {

    // A null flag is read as false.
    return forceOutOfUse == null ? false : forceOutOfUse.booleanValue();
  }

  @Override
  public void setForceOutOfUse(boolean forceOutOfUse) throws PropertyValidationException {

    // False is stored as null rather than FALSE, so the element is left out of the XML unless the
    // flag is set.
    this.forceOutOfUse = forceOutOfUse ? Boolean.valueOf(forceOutOfUse) : null;
  }

  @Override
  public IBusinessProcessKey getKey() {

    // The key is built from the raw field, so it can carry a null process ID even though
    // getProcessId returns an empty string.
    return new BusinessProcessKey(processId);
  }

  @Override
  public void setKeyProperties(IBusinessProcessKey key) {

    // Only the process ID is copied from the key; the surrogate id is left unchanged.
    this.processId = key.getProcessId();
  }

  @Override
  public String getId() {

    // The id is marked XmlTransient, so it is never written to or read from XML.
    return this.id;
  }

  @Override
  public void setId(String id) {

    this.id = id;
  }

  public IApplicationProcessDataType getEntityDataType() {

    return ENTITY_DATA_TYPE;
  }
  
  @Override
  public QName getEntityQName() {
    
    return ENTITY_QNAME;
  }
}
