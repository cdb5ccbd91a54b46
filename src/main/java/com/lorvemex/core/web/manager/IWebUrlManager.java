package com.lorvemex.core.web.manager;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.ViewException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;

/**
 * 
 *  This gives a stable RESTful interface between the browser and the
 * server. It allows the client code to remain web framework and version agnostic
 * while maintaining the basic MVC immutable model.
 * <br><br>
 * There are a number of URL patterns supported by the Engine. They are based on
 * different REST semantics and are described in each method.
 * <br><br>
 * These methods are general purpose and not specific to any particular implementation of a web framework (JSF1, JSF2 etc).
 * 
 */
public interface IWebUrlManager
{
    /**
     * This presumes that the prompt and view already exist. It will gather the relevant prompt, view, and return a response containing the current state.
     * If the prompt has any listeners then dependent producers for the prompt will be visited lazily and data resolved accordingly. This may incur multiple 
     * processes executing.
     * 
     * Cases:
     * 
     * 1.  If a process ID has been delivered as part of the request then a new process is started and in the kick off step a prompt is raised and redirection to that prompt occurs.  processId = PrimaryCompanySearch
     * 2.  If a processId has been specified and has already been fired off inline then we fall through to same logic as case 5
     * 3.  If pageUrl has been delivered with the current request then we treat it like: http://<host>:<port>/<contextName>/<servletName>/ClientSearch/New/Common/Main.page
     * 4.  If the pageUrl matches a mapping for a prompt then it is resolved to that prompt - using the prompt instance id e.g. ref=4
     * 5.  If the prompt is already on screen (i.e. it has been through the loop) then we only care about its current state - the resolved data in a TableData is added to the IWebResponse. In the event that it is valid the data and state may be changed. 
     * 5.1 In the case of 5 we also add all data that is in the (internal) process.  Page meta data should be added to TableData attribute map. Prompt data goes in the standard prompt data.
     * 
     * By default we act as for a full prompt refresh.  
     * 
     * @param request
     * @param response
     * @return
     * @throws ServletException
     * @throws IOException
     * @throws ViewException
     * @throws UIProcessException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws ClassNotFoundException
     * @throws ApplicationProcessException
     */
    public Response getPrompt(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ViewException, UIProcessException, InstantiationException, IllegalAccessException, ClassNotFoundException, ApplicationProcessException;

    /**
     * Request to create and kick off a process.  Request is scanned for process id - the location can vary according to the mapping procedure and the associated url type - path, query or both.
     * 
     * Case:
     * 
     *   URL:  http://<host>:<port>/<contextName>/<servletName>/ClientSearch/New/Common/Search.page?processName=PrimaryCompanySearch
     * 
     *  a. If query parameter present test mapping and map method and/or path against URL mapping and extract / generate process name
     *  b. If absent then look for process name in path - extract from URL path segments by looking for .process in path - generate the process names using the namespace provided by the view. 
     * 
     * @param request
     * @param response
     * @return
     */
    public Response createProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, UIProcessException, InstantiationException, IllegalAccessException, ClassNotFoundException, ViewException, ApplicationProcessException;

    /**
     * Provided to facilitate the update of data at the same URL. The update of a process then occurs on the service based side.
     * 
     * @param request
     * @param response
     * @return
     */
    public Response updateProcess(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, ViewException, UIProcessException, InstantiationException, IllegalAccessException, ClassNotFoundException, ApplicationProcessException;
}
