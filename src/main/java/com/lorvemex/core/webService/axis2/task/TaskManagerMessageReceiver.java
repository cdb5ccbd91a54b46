/*
 * Handles request-response Axis2 messages by posting each one to a task manager servlet, without
 * extra headers, and returning the servlet's reply in outCtx. The servlet address is read once
 * from lorvemex-task-runtime.properties on the classpath into a static Properties shared by every
 * instance. If the resource is missing or fails to load, a localhost default is stored instead.
 * One static SOAPServletAdapter serves every call.
 */
package com.lorvemex.core.webService.axis2.task;

import com.lorvemex.core.webService.axis2.AbstractLoggableMessageInOutReceiver;
import com.lorvemex.core.webService.axis2.common.SOAPServletAdapter;

import java.io.InputStream;
import java.util.Properties;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.MessageContext;

public class TaskManagerMessageReceiver extends AbstractLoggableMessageInOutReceiver
{
    public static final String TASK_RUNTIME_EPR = "mj.task.runtime.epr";
	private static final SOAPServletAdapter adapter =  new SOAPServletAdapter();
	protected static Properties taskRuntimeProperties = new Properties();

    static {
		try {
            InputStream is = TaskManagerMessageReceiver.class.getClassLoader()
	               .getResourceAsStream("lorvemex-task-runtime.properties");	            
            if (is != null)
			{
				taskRuntimeProperties.load(is);				
			}
            else
            {
    			taskRuntimeProperties.setProperty(TASK_RUNTIME_EPR, "http://localhost:8080/WebCore/TaskManagerServlet");
            }
		} catch (Exception e) {
			System.out.println("Error loading task-runtime.properties. Using http://localhost:8080/WebCore/TaskManagerServlet as the TaskManager url");
			taskRuntimeProperties.setProperty(TASK_RUNTIME_EPR, "http://localhost:8080/WebCore/TaskManagerServlet");
		} 
	}

    @Override
	public void doInvokeBusinessLogic(MessageContext inCtx, MessageContext outCtx) throws AxisFault
	{
		// The null check covers a properties file that loads but lacks the mj.task.runtime.epr
		// key, in which case the same localhost default is used.
		adapter.invoke(taskRuntimeProperties.getProperty(TASK_RUNTIME_EPR) == null ? "http://localhost:8080/WebCore/TaskManagerServlet" : taskRuntimeProperties.getProperty(TASK_RUNTIME_EPR), 
						inCtx, null, outCtx);
	}      

}
