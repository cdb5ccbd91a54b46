package com.lorvemex.core.webService.axis2;

import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionException;

import java.util.List;

/**
 *
 * The base class of DB session enabled receivers that marshal and and unmarshal any MJEntity objects as necessary.
 *
 */
public class MJEntityDBSupportInOutMessageReceiver extends MJEntityInOutMessageReceiver{
	/**
	 * Runs the service call inside a database session, opening one only when the thread has none.
	 */
	private static final Logger logger = Logger.getLogger(MJEntityDBSupportInOutMessageReceiver.class.getName());

	@Override
	protected Object invokeMethod(List<Object> args, Object serviceObject, String methodName) throws ReflectionException {

		Object result = null;
		IDataAccessSession session = null;
		boolean newSession = false;
		try {
			if(DataAccessContext.isSessionOpen()){
				session = DataAccessContext.getCurrentSession();
			}else{
				// Only a session opened here is closed here; an existing session belongs to its
				// opener.
				session = DataAccessContext.openSession();
				newSession = true;
			}
			result = super.invokeMethod(args, serviceObject, methodName);
		} catch (DatabaseException e) {
			// A DatabaseException is logged and rethrown, so the caller gets a fault rather than
			// a null result.
			logger.log(Logger.LOG_ERROR, "Error in opening a database session ", e);
			throw new RuntimeException("Error in opening a database session", e);
		} finally {
			if(newSession) {
				DatabaseUtils.safeClose(session);
			}
		}
		return result;
	}

}
