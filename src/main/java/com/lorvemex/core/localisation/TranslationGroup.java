package com.lorvemex.core.localisation;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntity;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/** 
 * Lorvemex <code>translationGroup</code> entity.
 **/
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TranslationGroup", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "translationGroup", namespace = "http://www.lorvemex.com/core")
public class TranslationGroup implements IEntity { 

	// Static members ------------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	public static final String ENTITY_NAME = "translationGroup";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.TranslationGroup";
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME,
			TranslationGroup.class.getName());
	public static final String ENTITY_LIST_DATA_TYPE_NAME = "lorvemex.core.TranslationGroupList";
	public static final IApplicationProcessDataType ENTITY_LIST_DATA_TYPE = new ApplicationProcessDataType(ENTITY_LIST_DATA_TYPE_NAME,
			List.class.getName());

	// Attributes ----------------------------------------------------------------------------------
	private String messageBase = null;

	private String messageId = null;

	private String defaultMessageText = null;

	private String messageText = null;

	/**
	 * This uses the package's Locale type, not java.util.Locale. It is the only attribute whose
	 * getter can return null.
	 */
	private Locale userLocale = null;

	private String category = null;

	private String reference = null;

	// Public or callback implementations ----------------------------------------------------------
	/** @see com.lorvemex.core.entities.IEntity#getEntityQName() */
    @Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	//
	// getters and setters
	//
	/**
	 * @return the messageBase
	 */
	public String getMessageBase() {
		// The string getters return "" for null, so callers never see null text, but an unset
		// value cannot be told apart from an empty one.
		return this.messageBase != null ? this.messageBase : "";
	}

	/**
	 * @param messageBase the messageBase to set
	 */
	public void setMessageBase(String messageBase) {
		this.messageBase = messageBase;
	}

	/**
	 * @return the messageId
	 */
	public String getMessageId() {
		return this.messageId != null ? this.messageId : "";
	}

	/**
	 * @param messageId the messageId to set
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * @return the defaultMessageText
	 */
	public String getDefaultMessageText() {
		return this.defaultMessageText != null ? this.defaultMessageText : "";
	}

	/**
	 * @param defaultMessageText the defaultMessageText to set
	 */
	public void setDefaultMessageText(String defaultMessageText) {
		this.defaultMessageText = defaultMessageText;
	}

	/**
	 * @param messageText the messageText to set
	 */
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	/**
	 * @return the messageText
	 */
	public String getMessageText() {
		return this.messageText != null ? this.messageText : "";
	}

	/**
	 * @return the userLocale
	 */
	public Locale getUserLocale() {
		return this.userLocale;
	}

	/**
	 * @param userLocale the userLocale to set
	 */
	public void setUserLocale(Locale userLocale) {
		this.userLocale = userLocale;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return this.category != null ? this.category : "";
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the reference
	 */
	public String getReference() {
		return this.reference != null ? this.reference : "";
	}

	/**
	 * @param reference the reference to set
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * combines the pair of values into one string
	 * @return String path constructed of messageBase and messageId values
	 */
	public String getBaseAndIdString() {
		// For example, base "Msgs" and id "M1" give "Msgs|M1". An unset base gives "|M1".
		return this.getMessageBase() + "|" + this.getMessageId();
	}

	/**
	 * @return The string representing the entire entry.
	 */
	@Override
	public String toString() {
		// There are five fields joined by "|". The locale part is empty when userLocale is null,
		// so the result always has four separators.
		return this.getMessageBase() + "|" + this.getMessageId() + "|" + this.getCategory() + "|" + this.getReference() + "|" +
				(this.userLocale != null ? this.userLocale.getLocale().toString() : "");
	}
	
	// Public nested classes------------------------------------------------------------------------
	/**
	 * Builder class used to create new instances of the translation group.
	 * This class is not able to modify an existing instance of a translation group object.
	 */
	public static class TranslationGroupBuilder { 
		/**
		 * Unset builder fields stay null and reach the entity as null. The entity's getters then
		 * report them as "".
		 */
		private String messageBase = null;
		private String messageId = null;
		private String defaultMessageText = null;
		private String messageText = null;
		private Locale userLocale = null;
		private String category = null;
		private String reference = null;
		
		public TranslationGroupBuilder messageBase(String messageBase) {
			this.messageBase = messageBase;
			return this;
		}
		
		public TranslationGroupBuilder messageId(String messageId) {
			this.messageId = messageId;
			return this;
		}
		
		public TranslationGroupBuilder defaultMessageText(String defaultMessageText) {
			this.defaultMessageText = defaultMessageText;
			return this;
		}
		
		public TranslationGroupBuilder messageText(String messageText) {
			this.messageText = messageText;
			return this;
		}
		
		public TranslationGroupBuilder userLocale(Locale userLocale) {
			this.userLocale = userLocale;
			return this;
		}
		
		public TranslationGroupBuilder category(String category) {
			this.category = category;
			return this;
		}
		
		public TranslationGroupBuilder reference(String reference) {
			this.reference = reference;
			return this;
		}
		
		/**
		 * Builds new instance of translation group entity.
		 * @return newly constructed <code>TranslationGroup</code> object 
		 */
		public TranslationGroup build() {
			// Each build call creates a new instance, so a builder can be reused without the
			// results sharing state.
			TranslationGroup translationGroup = new TranslationGroup();
			translationGroup.setMessageBase(this.messageBase);
			translationGroup.setMessageId(this.messageId);
			translationGroup.setDefaultMessageText(this.defaultMessageText);
			translationGroup.setMessageText(this.messageText);
			translationGroup.setUserLocale(this.userLocale);
			translationGroup.setCategory(this.category);
			translationGroup.setReference(this.reference);
			return translationGroup;
		}
	}
} 
// EOF <translationGroup>
