/*
 * Supplies English display names for core entity types through the standard ListResourceBundle
 * mechanism: each public constant is a lookup key, and the private contents array pairs it with a
 * label. Because the array refers to the constants rather than repeating the strings, a key string
 * can be changed in one place. BASE_NAME is the fully qualified class name, the form
 * ResourceBundle.getBundle expects, and locale variants would be sibling classes with a locale
 * suffix. A literal RESOURCE_FRIENDLY_NAME entry, with no constant of its own, labels the bundle
 * as a whole.
 */
package com.lorvemex.core.resources;

import java.util.ListResourceBundle;

/**
 * The base class calls getContents lazily, on first lookup, and builds a key map from the pairs; a
 * null key or value there raises NullPointerException, and a repeated key keeps only the later
 * label.
 */
public class EntityNameMessages extends ListResourceBundle implements IMessageResourceBundle {
  /**
   * Method getContents
   * Returns the array of messages for this class
   * @return the message key/value pairs
   */
  public Object[][] getContents() {return contents;}

  /** BASE_NAME: The name of this resource bundle class */
  public static final String BASE_NAME = EntityNameMessages.class.getName();

  /**
   * Keys follow a lowerCamel entity name plus the .Name suffix; for example
   * getString(ACTIVITY_TYPE_NAME) looks up "activityType.Name" and yields "Activity Type".
   */
  public static final String ACTIVITY_TYPE_NAME							= "activityType.Name";
  public static final String APPLICATION_CONTAINER_NAME					= "applicationContainer.Name";
  public static final String BP_ACTIVITY_DATA_NAME		 				= "bpActivityData.Name";
  public static final String BP_ACTIVITY_DEADLINE_NAME						= "bpActivityDeadline.Name";
  public static final String BP_ACTIVITY_INSTANCE_NAME					= "bpActivityInstance.Name";
  public static final String BP_CALL_HIERARCHY_NAME						= "bpCallHierarchy.Name";
  public static final String BP_EVENT_LISTENER_NAME						= "bpEventListener.Name";
  /**
   * BP_INSTANCE_NAME sits after BP_EVENT_LISTENER_NAME here but before it in the contents array;
   * order in the array does not affect lookup, which is by key only.
   */
  public static final String BP_INSTANCE_NAME 							= "bpInstance.Name";
  public static final String BPEL_INFO_NAME								= "bpelInfo.Name";
  public static final String BPEL_INSTANCE_INFO_NAME					= "bpelInstanceInfo.Name";
  public static final String BUSINESS_PROCESS_NAME						= "businessProcess.Name";
  public static final String BUSINESS_PROCESS_TYPE_NAME					= "businessProcessType.Name";
  public static final String BUSINESS_PROCESS_HISTORY_NAME				= "businessProcessHistory.Name";
  public static final String DEPLOYED_PACKAGE_NAME						= "deployedPackage.Name";
  public static final String DEPLOYMENT_ARTEFACT_NAME					= "deploymentArtefact.Name";
  /**
   * The five e-mail keys map to labels spelled "E-mail", with a hyphen, although the constant and
   * key names use Email.
   */
  public static final String EMAIL_ATTACHMENT_NAME						= "emailAttachment.Name";
  public static final String EMAIL_DRAFT_MESSAGE_NAME					= "emailDraftMessage.Name";
  public static final String EMAIL_INBOUND_MESSAGE_NAME					= "emailInboundMessage.Name";
  public static final String EMAIL_OUTBOUND_MESSAGE_NAME				= "emailOutboundMessage.Name";
  public static final String EMAIL_SENT_MESSAGE_NAME					= "emailSentMessage.Name";
  /**
   * Key and label both use the spelling licence, so a lookup with the spelling license finds no
   * entry and getString throws MissingResourceException.
   */
  public static final String LICENCE_NAME								= "licence.Name";
  public static final String MISSING_SEQUENCE_NUMBER_RANGE_NAME			= "missingSequenceNumberRange.Name";
  public static final String PACKAGE_NAME								= "package.Name";
  public static final String PERSISTENT_LOCK_NAME						= "persistentLock.Name";
  /**
   * The constant name ends in DEF_NAME but the key is "processConnections.Name" and the label
   * "Process Connections Def", so lookups must go through the constant rather than a key built
   * from its name.
   */
  public static final String PROCESS_CONNECTIONS_DEF_NAME				= "processConnections.Name";
  public static final String PROCESS_CONNECTIONS_TYPE_NAME				= "processConnectionsType.Name";
  public static final String PROGRESS_MARKER_NAME						= "progressMarker.Name";
  public static final String RECEIVED_SEQUENCE_NUMBER_NAME				= "receivedSequenceNumber.Name";
  public static final String RECIPIENT_SEQUENCE_NUMBER_STATUS_NAME		= "recipientSequenceNumberStatus.Name";
  public static final String RMI_ENDPOINT_NAME							= "rmiEndpoint.Name";
  public static final String SEQUENCE_NUMBER_NAME						= "sequenceNumber.Name";
  public static final String SEQUENCE_NUMBER_STATUS_NAME				= "sequenceNumberStatus.Name";
  public static final String SEARCH_INDEX_DEPLOYMENT_NAME				= "searchIndexDeployment.Name";
  public static final String SERVICE_DEFINITION_NAME					= "serviceDefinition.Name";
  public static final String SERVICE_TYPE_NAME							= "serviceType.Name";
  public static final String STATS_NAME									= "stats.Name";
  public static final String TRANSFORM_NAME								= "transform.Name";
  public static final String WEB_SERVICE_CONTAINER_NAME					= "webServiceContainer.Name";
  /**
   * The key ends in RegistryEntry while the constant says REGISTER and the label reads "Working
   * Copy Register", so the key cannot be derived from either name.
   */
  public static final String WORKING_COPY_REGISTER_NAME					= "workingCopyRegistryEntry.Name";

// array holding the contents of this local bundle
  private Object[][] contents = {
	{"RESOURCE_FRIENDLY_NAME","Core Entity Names"},
	{ACTIVITY_TYPE_NAME,				"Activity Type"					},
	{APPLICATION_CONTAINER_NAME,		"Application Container"			},
	{BP_ACTIVITY_DATA_NAME,				"BP Activity Data"				},
	{BP_ACTIVITY_DEADLINE_NAME,			"BP Activity Deadline"			},
	{BP_ACTIVITY_INSTANCE_NAME,			"BP Activity Instance"			},
	{BP_CALL_HIERARCHY_NAME,			"BP Call Hierarchy"				},
	{BP_INSTANCE_NAME, 					"BP Instance"					},
	{BP_EVENT_LISTENER_NAME,			"BP Event Listener"				},
	{BPEL_INFO_NAME,					"BPEL Info"						},
	{BPEL_INSTANCE_INFO_NAME,			"BPEL Instance Info"			},
	{BUSINESS_PROCESS_NAME,				"Business Process"				},
	{BUSINESS_PROCESS_TYPE_NAME,		"Business Process Type"			},
	{BUSINESS_PROCESS_HISTORY_NAME,		"Business Process History"		},
	{DEPLOYED_PACKAGE_NAME,				"Deployed Package"				},
	{DEPLOYMENT_ARTEFACT_NAME,			"Deployment Artefact"			},
	{EMAIL_ATTACHMENT_NAME,				"E-mail Attachment"				},
	{EMAIL_DRAFT_MESSAGE_NAME,			"E-mail Draft Message"			},
	{EMAIL_INBOUND_MESSAGE_NAME,		"E-mail Inbound Message"		},
	{EMAIL_OUTBOUND_MESSAGE_NAME,		"E-mail Outbound Message"		},
	{EMAIL_SENT_MESSAGE_NAME,			"E-mail Sent Message"			},
	{LICENCE_NAME,						"Licence"						},
	{MISSING_SEQUENCE_NUMBER_RANGE_NAME,	"Missing Sequence Number Range"	},
	{PACKAGE_NAME,						"Package"						},
	{PERSISTENT_LOCK_NAME,				"Persistent Lock"				},
	{PROCESS_CONNECTIONS_DEF_NAME,		"Process Connections Def"		},
	{PROCESS_CONNECTIONS_TYPE_NAME,		"Process Connections Type"		},
	{PROGRESS_MARKER_NAME,				"Progress Marker"				},
	{RECEIVED_SEQUENCE_NUMBER_NAME,		"Received Sequence Number"		},
	{RECIPIENT_SEQUENCE_NUMBER_STATUS_NAME,	"Recipient Sequence Number Status"	},
	{RMI_ENDPOINT_NAME,					"RMI Endpoint"					},
	{SEQUENCE_NUMBER_NAME,				"Sequence Number"				},
	{SEQUENCE_NUMBER_STATUS_NAME,		"Sequence Number Status"		},
	{SEARCH_INDEX_DEPLOYMENT_NAME,		"Search Index Deployment"		},
	{SERVICE_DEFINITION_NAME,			"Service Definition"			},
	{SERVICE_TYPE_NAME,					"Service Type"					},
	{STATS_NAME,						"Stats"							},
	{TRANSFORM_NAME,					"Transform"						},
	{WEB_SERVICE_CONTAINER_NAME,		"Web Service Container"			},
	{WORKING_COPY_REGISTER_NAME,		"Working Copy Register"			}
  };
}
