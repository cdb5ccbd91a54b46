/*
 * Holds the delivery state of an email message on top of the EmailMessage base: a reply-expected
 * flag, a transport type, a status and a server message id. JAXB maps these to XML. The getters
 * turn unset fields into defaults (false, UNKNOWN), while the fields themselves stay null. Each of
 * the three flag or enum properties can be read from two element names: the namespaced field
 * element, and an unqualified "deprecated" property whose getter always returns null. Only the
 * namespaced form is ever written, but either form fills the same field when read.
 */
package com.lorvemex.core.mail.store;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.mail.EmailMessage;
import com.lorvemex.core.mail.EmailStatus;
import com.lorvemex.core.utilities.Logger;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BaseEmailInOutMessage", namespace = "http://www.lorvemex.com/core", 
   propOrder = {
      "replyExpected", "deprecatedReplyExpected", "transportType", "deprecatedTransportType", "status", "deprecatedStatus", "serverMessageId"
   }
)
@XmlRootElement(name = "baseEmailInOutMessage", namespace = "http://www.lorvemex.com/core")
public class BaseEmailInOutMessage<K extends IEmailMessageKey> 
      extends EmailMessage<K> 
      implements IBaseEmailInOutMessage<K> {
   // Used only to log a PropertyValidationException raised while copying properties.
   private static final Logger logger = Logger.getLogger(BaseEmailInOutMessage.class);
   private static final long serialVersionUID = 1L;
   public static final String ENTITY_NAME = "baseEmailInOutMessage";
   public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core"); //$NON-NLS-1$ //$NON-NLS-2$
   public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.BaseEmailInOutMessage"; //$NON-NLS-1$
   // Pairs the data type name with the IBaseEmailInOutMessage interface name; getEntityDataType
   // returns this shared value for every instance.
   public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType( ENTITY_DATA_TYPE_NAME , IBaseEmailInOutMessage.class.getName());
   @XmlElement(name = "replyExpected")
   private Boolean replyExpected = null;
   @XmlElement(name = "transportType")
   private TransportType transportType = null;
   @XmlElement(name = "status")
   private EmailStatus status = null;
   // Has no @XmlElement, but field access still binds this non-static field as an element named
   // serverMessageId.
   private String serverMessageId = null;

   public BaseEmailInOutMessage() {
      super();
   }

   @Override
   public void setReplyExpected(final boolean replyExpected)
      throws PropertyValidationException {
      this.replyExpected = replyExpected;
   }

   @Override
   public boolean getReplyExpected() {
      // Unboxes the stored Boolean. Null, for example after unmarshalling a document that has
      // neither replyExpected element, reads as false.
      return this.replyExpected == null ? false : this.replyExpected;
   }

   @Override
   public void setTransportType(final TransportType transportType)
      throws PropertyValidationException {
      this.transportType = transportType;
   }

   @Override
   public TransportType getTransportType() {
      return this.transportType == null ? TransportType.UNKNOWN : this.transportType;
   }

   @Override
   public void setStatus(final EmailStatus status) {
      this.status = status;
   }

   @Override
   public EmailStatus getStatus() {
      return this.status == null ? EmailStatus.UNKNOWN : this.status;
   }

   /**
    * Get the value of server message id.
    *
    * @return value of server message id.
    */
   @Override
   public String getServerMessageId() {
      return serverMessageId;
   }

   /**
    * Set the value of serverMessageId.
    *
    * @param serverMessageId Value to assign to
    * this.serverMessageId.
    */
   @Override
   public void setServerMessageId(String serverMessageId) {
      this.serverMessageId = serverMessageId;
   }

   @Override
   public Object clone()
      throws CloneNotSupportedException {
      // Builds a fresh instance instead of calling Object.clone, so nothing in this class throws
      // CloneNotSupportedException. All state reaches the copy through copyProperties.
      BaseEmailInOutMessage<K> result = new BaseEmailInOutMessage<K>();
      this.copyProperties(result);
      return result;
   }

   // Copies transport type and reply flag via the getters, so unset values arrive in the copy as
   // UNKNOWN and false. Status and server message id are copied as stored.
   protected void copyProperties(BaseEmailInOutMessage<K> emailMessage) {
      super.copyProperties(emailMessage);
      emailMessage.setStatus(this.status);
      emailMessage.setServerMessageId(this.serverMessageId);
      try {
         emailMessage.setTransportType(this.getTransportType());
         emailMessage.setReplyExpected(this.getReplyExpected());
      } catch (PropertyValidationException e) {
         // Should not occur.
         logger.log(Logger.LOG_ERROR, "Could not copy properties", e); //$NON-NLS-1$
      }
   }

   public IApplicationProcessDataType getEntityDataType() {
      return BaseEmailInOutMessage.ENTITY_DATA_TYPE;
   }

   @Override
   public QName getEntityQName() {
      return BaseEmailInOutMessage.ENTITY_QNAME;
   }

   @XmlElement(name = "replyExpected", namespace = "")
   public Boolean getDeprecatedReplyExpected() {
      return null;
   }

   // Called when an unqualified replyExpected element is unmarshalled; it writes into the same
   // field as the namespaced element.
   public void setDeprecatedReplyExpected(Boolean replyExpected) {
      this.replyExpected = replyExpected;
   }

   @XmlElement(name = "transportType", namespace = "")
   public TransportType getDeprecatedTransportType() {
      return null;
   }

   public void setDeprecatedTransportType(TransportType transportType) {
      this.transportType = transportType;
   }

   @XmlElement(name = "status", namespace = "")
   public EmailStatus getDeprecatedStatus() {
      return null;
   }

   public void setDeprecatedStatus(EmailStatus status) {
      this.status = status;
   }

   @Override
   public void afterUnmarshal(Unmarshaller u, Object parent) {
      super.afterUnmarshal(u, parent);
   }

}
