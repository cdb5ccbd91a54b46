/*
 * Runs each service method call inside a database session. It reuses a session already open on the
 * thread, or opens one for the call and closes it afterwards, and then hands the call to the
 * parent receiver's invokeMethod.
 */
package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionException;

import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axis2.AxisFault;
import org.apache.axis2.description.AxisService;

/**
 *
 * The base class of DB session enabled receivers that marshal and and unmarshal any MJMessageEntity objects as necessary.
 *
 */
public class MJMessageEntityDBSupportInOutMessageReceiver extends MJMessageEntityInOutMessageReceiver{
	private static final Logger logger = Logger.getLogger(MJMessageEntityDBSupportInOutMessageReceiver.class.getName());

	@Override
	protected OMElement invokeMethod(OMElement methodNode, Object serviceObject, String methodName,
			AxisService service) throws ReflectionException, AxisFault, UnknownEntityException, XMLStreamException, XMLSerializationException {

		OMElement result = null;
		IDataAccessSession session = null;
		// Records whether this call owns the session, so that only a session opened here is closed
		// and an outer caller's session stays open.
		boolean newSession = false;
		try {
			if(DataAccessContext.isSessionOpen()){
				session = DataAccessContext.getCurrentSession();
			}else{
				session = DataAccessContext.openSession();
				newSession = true;
			}
			// The parent reads the request, runs the service method and builds the result element
			// inside this session.
			result = super.invokeMethod(methodNode, serviceObject, methodName, service);
		} catch (DatabaseException e) {
			// A database failure is logged and reported to the client as a fault.
			logger.log(Logger.LOG_ERROR, "Error in opening a database session ", e);
			// The cause is kept on the AxisFault, so the fault that reaches the caller still
			// carries the database error.
			throw new AxisFault("Error in opening a database session", e);
		} finally {
			if(newSession) {
				// Runs whether the call succeeds or throws, so a session opened here never
				// outlives the call.
				DatabaseUtils.safeClose(session);
			}
		}
		return result;
	}
}
