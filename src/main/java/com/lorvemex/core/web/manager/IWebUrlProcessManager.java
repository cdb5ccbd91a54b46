package com.lorvemex.core.web.manager;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.ViewException;
import com.lorvemex.coreUI.web.IWebPrompt;
import com.lorvemex.coreUI.web.JSP.IJSPView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Defines the methods that must be implemented by a web UI extension web manager.
 */
public interface IWebUrlProcessManager
{
    /**
     * Raises an event for the prompt associated with the request.
     * 
     * @param request
     * @param view
     * @return
     * @throws ViewException
     */
    IWebPrompt raiseEvent(HttpServletRequest request, IJSPView view) throws ViewException;

    /**
     * A specialization that has a process id as an argument. The process id argument can either be the fully qualified name of the process being invoked of if the URL is on the
     * form ACESS/Casting/Search.process then Casting/Search.
     * 
     * @param request
     * @param response
     * 
     * @param processId
     * @param view
     * @throws UIProcessException
     * @throws ApplicationProcessException
     */
    boolean startProcess(HttpServletRequest request, HttpServletResponse response, String processId, IJSPView view) throws InstantiationException, IllegalAccessException, ClassNotFoundException, UIProcessException, ViewException, ApplicationProcessException;
}
