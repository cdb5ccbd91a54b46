/*
 * Controls a managed servlet's run state through the service framework. The type-taking
 * constructor records the service type and then registers the management bean under the current
 * JMX domain. A registration failure is logged rather than thrown, so the service is still
 * constructed. Each new instruction is then turned into a running, paused or stopped state,
 * together with matching activity text.
 */
package com.lorvemex.core.services.servlet;

import com.lorvemex.core.jmx.IJMXMBeanServer;
import com.lorvemex.core.jmx.JMXContext;
import com.lorvemex.core.jmx.JMXException;
import com.lorvemex.core.jmx.factories.JMXMBeanServerFactory;
import com.lorvemex.core.services.ControlService;
import com.lorvemex.core.services.IService;
import com.lorvemex.core.services.ServiceException;
import com.lorvemex.core.services.ServiceMBean;
import com.lorvemex.core.services.ServiceMBeanMBean;
import com.lorvemex.core.utilities.Logger;

/**
 * Service instance to control a managed servlet.
 */
public class ManagedServletControlService extends ControlService {
    private static Logger log = Logger.getLogger(ManagedServletControlService.class.getName());
    /**
     * Field initialisers run before either constructor body, so the bean exists even when the
     * no-argument constructor skips registration.
     */
    private ServiceMBeanMBean mbean = new ServiceMBean(this);

    public ManagedServletControlService() throws ServiceException{
    }

    public ManagedServletControlService(String serviceType) throws ServiceException{
        setType(serviceType);
        try {
            IJMXMBeanServer server = JMXMBeanServerFactory.getInstance().getMBeanServer(JMXContext.getInstance().getDomainName());
            // The bean name is built from the type, so type "orders" is registered as
            // "Services->orders".
            server.registerMBean(mbean, "Services->" + serviceType);
        } catch (JMXException e) {
            log.log(Logger.LOG_ERROR,"Failed to register mbean for connection pool.", e);
        }
        
    }
    /**
     * Process the new instruction.
     * @param originalStatus
     * @param newInstruction
     */
    @Override
    protected void newInstruction(IService.Status originalStatus, IService.Instruction newInstruction){
        // The original status is ignored, and any instruction not listed here leaves the state and
        // activity untouched.
        switch (newInstruction){
        // RUN and DELAYED_RUN fall through to the same branch, so a delayed run starts running at
        // once.
        case RUN:
        case DELAYED_RUN:
            setServiceAsRunning();
            setCurrentActivity("Running");
            break;
        // Pausing and stopping both clear the activity text to an empty string.
        case PAUSE:
            setServiceAsPaused();
            setCurrentActivity("");
            break;
        case STOP:
            setServiceAsStopped();
            setCurrentActivity("");
            break;
        default:
            // Do nothing.
                break;
        }
    }
}
