/*
 * Installs a shared ApplicationClassLoader, rooted at the dynamic entity output folder, as the
 * thread context class loader while each request passes down the filter chain, so downstream code
 * can load generated classes. The loader is built on the first request, kept in a servlet context
 * attribute for later requests, and the thread's previous loader is put back after the chain
 * returns.
 */
package com.lorvemex.core.classloader;

import com.lorvemex.core.entities.dynamic.factories.DynamicEntityClassFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * The filter configures a class loader for the thread executing client code inside the container to be able to access
 * dynamically generated classes.
 * 
 */
public class ConfigureClassLoaderFilter implements Filter {

    /**
     * Set by init; doFilter reaches the servlet context through it, so init must run before any
     * request.
     */
    private FilterConfig fc;

    /**
     * Configure class loader for the container.
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
        throws IOException, ServletException {

        // Captured first so the finally block can restore it; it also becomes the parent of a
        // newly built loader.
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();

        ApplicationClassLoader cl = (ApplicationClassLoader)fc.getServletContext().getAttribute("LorvemexApplicationClassLoader");
        if (cl == null) {
            String folder = DynamicEntityClassFactory.getDefaultOutputFolder(true);
            cl = new ApplicationClassLoader(folder, contextClassLoader);
            fc.getServletContext().setAttribute("LorvemexApplicationClassLoader", cl);
        }

        boolean revert = false;
        try {
            // When the thread already uses the shared loader, revert stays false and nothing is
            // reset afterwards.
            if (contextClassLoader != cl) {
                Thread.currentThread().setContextClassLoader(cl);
                revert = true;
            }
            chain.doFilter(request, response);
        }
        finally {
            // Runs even if the chain throws, so the container thread does not keep the loader for
            // later work.
            if (revert) {
                Thread.currentThread().setContextClassLoader(contextClassLoader);
            }
        }
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        fc = filterConfig;
    }

    @Override
    public void destroy() {
    }
}
