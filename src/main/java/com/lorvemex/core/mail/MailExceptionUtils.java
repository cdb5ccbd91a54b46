/*
 * Turns JavaMail and socket failures from sending or receiving mail into MailNetworkException or
 * MailServerException, and answers questions about the codes those carry. The two create methods
 * test the thrown exception, and then the exception nested in a MessagingException, in a fixed
 * order. A server-side case with no recognised socket cause gets its code by scanning the message
 * text with SMTPCode.parse. A MailServerException result is then tagged with the server kind.
 * evaluateExceptionPersistence and the two is-methods read only the subclass and the error code of
 * what these methods produce.
 */
package com.lorvemex.core.mail;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

import org.apache.commons.lang.StringUtils;

public final class MailExceptionUtils {
	
	private MailExceptionUtils() {
	}
	
	public static enum ExceptionType {
		GENERIC,
		TEMPORARY,
		PERMANENT
	}
	
	/**
	 * Network failures are TEMPORARY. A server failure is TEMPORARY only for code 451 and
	 * PERMANENT for every other code, including the 0 from the fallback path. Any other
	 * MailException is PERMANENT, and GENERIC is never returned here.
	 */
	public static ExceptionType evaluateExceptionPersistence(MailException e) {
		if(e instanceof MailNetworkException) {
			return ExceptionType.TEMPORARY;
		} else if(e instanceof MailServerException) {
			MailServerException mailSE=(MailServerException)e;
			int errorCode=mailSE.getErrorCode();
			switch(errorCode) {
			case 451:
				return ExceptionType.TEMPORARY;
			}
			return ExceptionType.PERMANENT;
		}
		return ExceptionType.PERMANENT;
	}
		
	public static MailException createSMTPException(Exception e,String mailboxName,String mailHost,int port ) {
		MailException me=null;
		// AuthenticationFailedException and SendFailedException are MessagingException subclasses,
		// so they are tested before the generic branch; otherwise they would be classified by
		// their nested cause instead.
		if(e instanceof AuthenticationFailedException) {
			me=new MailServerException("Error in sending mail. Please check whether the credentials for user '" 
					+ mailboxName + "' is valid", e,SMTPCode.SMTP_530_AUTHENTICATION_REQUIRED.code());
		} else if(e instanceof SendFailedException) {
			SendFailedException sendFailException=(SendFailedException)e;
			Exception nestedException=sendFailException.getNextException();
			// Only a nested cause whose message contains 530 is mapped here. Any other send
			// failure leaves me null and falls through to the code 0 fallback below.
			if (nestedException != null && nestedException.getMessage() != null
							&& nestedException.getMessage().contains("530")) {
				me=new MailServerException("Error in sending mail. Please check whether the email address for user '" + mailboxName + "' is valid", e,SMTPCode.SMTP_530_AUTHENTICATION_REQUIRED.code());
			}
		} else if(e instanceof MessagingException) {
			MessagingException messageException=((MessagingException)e);
			Exception ne=messageException.getNextException();
			// ConnectException and NoRouteToHostException extend SocketException, so they are
			// tested before it to keep the more specific "not reachable" text.
			if(ne instanceof ConnectException) {
				me=new MailNetworkException("Server not reachable:" + mailHost+ " port:" + port , ne);
			} else if(ne instanceof NoRouteToHostException) {
				me=new MailNetworkException("Server not reachable:" + mailHost+ " port:" + port , ne);
			} else if(ne instanceof ProtocolException) {
				me=new MailNetworkException("Error connecting the server:" + mailHost + " port:" + port , ne);
			} else if(ne instanceof SocketException) {
				me=new MailNetworkException("Error connecting the server:" + mailHost + " port:" + port , ne);
			} else if(ne instanceof SocketTimeoutException) {
				me=new MailNetworkException("Server timed out:" + mailHost+ " port:" + port , ne);
			} else if(ne instanceof UnknownHostException) {
				me=new MailNetworkException("Server not known:" + mailHost+ " port:" + port , ne);
			} else if(ne instanceof UnknownServiceException) {
				me=new MailNetworkException("Service not known:" + mailHost+ " port:" + port , ne);
			}  else {
				// This case includes having no nested exception at all. The code then comes from
				// digits in the outer message; for example, a message containing 550 gives code
				// 550 with its description.
				SMTPCode code=SMTPCode.parse(e.getMessage());
				if(code!=null) {
					me=new MailServerException("Server:" + mailHost+ " port:" + port , e,code.code(),code.description());
				} else {
					me=new MailServerException("Server:" + mailHost+ " port:" + port , e);
				}
			}
		}
		// Reached for input that is not a MessagingException and for unmatched send failures. Code
		// 0 makes both is-methods return false and makes the persistence check return PERMANENT.
		if(me==null) {
			me=new MailServerException("Server:" + mailHost+ " port:" + port , e,0);
		}
		// Network exceptions stay untagged; only server exceptions are marked SMTP.
		if(me instanceof MailServerException ) {
			((MailServerException)me).setServerType(MailServerException.MailServerType.SMTP);
		}
		return me;

	}
	
	/**
	 * Same classification as createSMTPException, without the SendFailedException case.
	 * Authentication failures still carry SMTP code 530, so isAuthenticationFailure also
	 * recognises them for POP3 and IMAP.
	 */
	public static MailException createReceiveException(Exception e,String mailboxName,String mailHost,int port,String serverType) {
		MailException me=null;
		if(e instanceof AuthenticationFailedException) {
			me=new MailServerException("Error in receiveing mail. Please check whether the credentials for user '" 
					+ mailboxName + "' is valid", e,SMTPCode.SMTP_530_AUTHENTICATION_REQUIRED.code());
		} else if(e instanceof MessagingException) {
			MessagingException messageException=((MessagingException)e);
			Exception ne=messageException.getNextException();
			if(ne instanceof ConnectException) {
				me=new MailNetworkException("Server not reachable:" + mailHost+ " port:" + port , ne);
			} else if(ne instanceof NoRouteToHostException) {
				me=new MailNetworkException("Server not reachable:" + mailHost+ " port:" + port , ne);
			} else if(ne instanceof ProtocolException) {
				me=new MailNetworkException("Error connecting the server:" + mailHost + " port:" + port , ne);
			} else if(ne instanceof SocketException) {
				me=new MailNetworkException("Error connecting the server:" + mailHost + " port:" + port , ne);
			} else if(ne instanceof SocketTimeoutException) {
				me=new MailNetworkException("Server timed out:" + mailHost+ " port:" + port , ne);
			} else if(ne instanceof UnknownHostException) {
				me=new MailNetworkException("Server not known:" + mailHost+ " port:" + port , ne);
			} else if(ne instanceof UnknownServiceException) {
				me=new MailNetworkException("Service not known:" + mailHost+ " port:" + port , ne);
			}  else {
				SMTPCode code=SMTPCode.parse(e.getMessage());
				if(code!=null) {
					me=new MailServerException("Server:" + mailHost+ " port:" + port , e,code.code(),code.description());
				} else {
					me=new MailServerException("Server:" + mailHost+ " port:" + port , e);
				}
			}
		} 
		if(me==null) {
			me=new MailServerException("Unknown", e,0);
		}
		// A null or empty serverType leaves the type unset. "pop3" in any letter case gives POP3,
		// and every other non-empty value gives IMAP4.
		if(me instanceof MailServerException && StringUtils.isNotEmpty(serverType)) {
			if(serverType.equalsIgnoreCase("pop3")) {
				((MailServerException)me).setServerType(MailServerException.MailServerType.POP3);
			} else {
				((MailServerException)me).setServerType(MailServerException.MailServerType.IMAP4);
			}
			
		}
		return me;

	}
	
	public static final int SMTP_530_AUTHENTICATION_REQUIRED_CODE = 530;
	public static final int SMTP_550_REQUESTED_ACTION_NOT_TAKEN_NO_MAILBOX_CODE = 550;

	/**
	 * Only 530 and 531 count; the custom 4531 code matches neither case.
	 */
	public static boolean isAuthenticationFailure(MailException e) {
		
		switch (e.getErrorCode()) {
			
			case SMTP_530_AUTHENTICATION_REQUIRED_CODE:
			case 531: return true;
			default: return false;					
		}
		
	}
	
	public static boolean isInvalidEmailAddress(MailException e) {
		
		if(e.getErrorCode() == SMTP_550_REQUESTED_ACTION_NOT_TAKEN_NO_MAILBOX_CODE) {
			return true;
		} else {
			return false;
		}
	}

}
