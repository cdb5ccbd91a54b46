/*
 * Sorts request parameter names into four sets: page, process, standard and other. Precedence is
 * fixed as page > process > standard > other, so adding a name to a higher set removes it from the
 * lower ones, and adding to a lower set is refused while a higher set holds it. This keeps each
 * name in at most one set, so the Builder's with-calls can run in any order with the same result.
 * build() returns a new instance made from the builder's current sets.
 */
package com.lorvemex.core.web.manager;

import com.lorvemex.core.utilities.SetUtils;
import com.lorvemex.core.web.servlet.StandardServletParameters;
import com.lorvemex.coreUI.web.urlMapping.IClientUrlTemplate;
import com.lorvemex.coreUI.web.urlMapping.IUrlProcessMapping;

import java.util.Enumeration;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

class PartitionedParameters implements StandardServletParameters
{
    /**
     * The four sets stay disjoint; the add methods enforce this by precedence.
     */
    private final Set<String> pageParameters;
    private final Set<String> processParameters;
    private final Set<String> standardParameters;
    private final Set<String> otherParameters;

    /**
     * Private, so instances come only from the Builder.
     */
    private PartitionedParameters()
    {
        pageParameters = SetUtils.newHashSet();
        processParameters = SetUtils.newHashSet();
        standardParameters = SetUtils.newHashSet();
        otherParameters = SetUtils.newHashSet();
    }

    /**
     * Each set is made with SetUtils.newHashSet from the matching set of the given instance;
     * build() uses this.
     */
    private PartitionedParameters(PartitionedParameters partitionedParameters)
    {
        pageParameters = SetUtils.newHashSet(partitionedParameters.pageParameters);
        processParameters = SetUtils.newHashSet(partitionedParameters.processParameters);
        standardParameters = SetUtils.newHashSet(partitionedParameters.standardParameters);
        otherParameters = SetUtils.newHashSet(partitionedParameters.otherParameters);
    }

    public boolean hasPageParameters()
    {
        return !pageParameters.isEmpty();
    }

    public boolean hasProcessParameters()
    {
        return !processParameters.isEmpty();
    }

    public boolean hasStandardParameters()
    {
        return !standardParameters.isEmpty();
    }

    public boolean hasOtherParameters()
    {
        return !otherParameters.isEmpty();
    }

    public boolean isPageParameter(String parameter)
    {
        return pageParameters.contains(parameter);
    }

    public boolean isProcessParameter(String parameter)
    {
        return processParameters.contains(parameter);
    }

    public boolean isStandardParameter(String parameter)
    {
        return standardParameters.contains(parameter);
    }

    public boolean isOtherParameter(String parameter)
    {
        return otherParameters.contains(parameter);
    }

    /**
     * The highest precedence always wins, first removing the name from the other three sets. It
     * returns false only when the name is already a page parameter.
     */
    private boolean addPageParameter(String parameter)
    {
        removeProcessParameter(parameter);
        removeStandardParameter(parameter);
        removeOtherParameter(parameter);
        return pageParameters.add(parameter);
    }

    /**
     * Returns false without change when the name is a page parameter; otherwise it moves the name
     * out of standard and other.
     */
    private boolean addProcessParameter(String parameter)
    {
        if (isPageParameter(parameter))
        {
            return false;
        }
        removeStandardParameter(parameter);
        removeOtherParameter(parameter);
        return processParameters.add(parameter);
    }

    /**
     * Refused when the name is already a page or process parameter.
     */
    private boolean addStandardParameter(String parameter)
    {
        if (isPageParameter(parameter) || isProcessParameter(parameter))
        {
            return false;
        }
        removeOtherParameter(parameter);
        return standardParameters.add(parameter);
    }

    /**
     * The lowest precedence, added only when the name is in no other set.
     */
    private boolean addOtherParameter(String parameter)
    {
        if (isPageParameter(parameter) || isProcessParameter(parameter) || isStandardParameter(parameter))
        {
            return false;
        }
        return otherParameters.add(parameter);
    }

    private boolean removePageParameter(String parameter)
    {
        return pageParameters.remove(parameter);
    }

    private boolean removeProcessParameter(String parameter)
    {
        return processParameters.remove(parameter);
    }

    private boolean removeStandardParameter(String parameter)
    {
        return standardParameters.remove(parameter);
    }

    private boolean removeOtherParameter(String parameter)
    {
        return otherParameters.remove(parameter);
    }

    /**
     * Collects names in one working instance that every with-call mutates. Each build() gives a
     * separate result.
     */
    static class Builder
    {
        private PartitionedParameters partitionedParameters;

        Builder()
        {
            partitionedParameters = new PartitionedParameters();
        }

        public PartitionedParameters build()
        {
            return new PartitionedParameters(partitionedParameters);
        }

        /**
         * Puts every request parameter name in the other set; names already placed higher stay
         * where they are.
         */
        Builder withRequestParameters(HttpServletRequest request)
        {
            Enumeration<String> parameterNames = request.getParameterNames();
            while (parameterNames.hasMoreElements())
            {
                String parameter = parameterNames.nextElement();
                partitionedParameters.addOtherParameter(parameter);
            }
            return this;
        }

        /**
         * Marks four fixed names as standard even if the request lacks them, unless they are
         * already page or process parameters.
         */
        Builder withDefaults()
        {
            partitionedParameters.addStandardParameter("windowId");
            partitionedParameters.addStandardParameter("processId");
            partitionedParameters.addStandardParameter("ref");
            partitionedParameters.addStandardParameter("clearCache");
            return this;
        }

        /**
         * Only names that are both request parameters and keys of the mapping's URL parameters
         * become process parameters. For example, with request parameters {processId, a} and
         * mapping keys {a}, only "a" moves.
         */
        Builder withUrlProcessMapping(HttpServletRequest request, IUrlProcessMapping webUrlMapping)
        {
            Set<String> keySet = webUrlMapping.getUrlParameters().keySet();
            Enumeration<String> parameterNames = request.getParameterNames();
            while (parameterNames.hasMoreElements())
            {
                String parameter = parameterNames.nextElement();
                if (keySet.contains(parameter))
                {
                    partitionedParameters.addProcessParameter(parameter);
                }
            }
            return this;
        }

        /**
         * Request parameters named by the client URL template become page parameters, overriding
         * any other classification they already had.
         */
        Builder withClientUrlTemplate(HttpServletRequest request, IClientUrlTemplate clientUrlTemplate)
        {
            Set<String> keySet = clientUrlTemplate.getUrlParameters().keySet();
            Enumeration<String> parameterNames = request.getParameterNames();
            while (parameterNames.hasMoreElements())
            {
                String parameter = parameterNames.nextElement();
                if (keySet.contains(parameter))
                {
                    partitionedParameters.addPageParameter(parameter);
                }
            }
            return this;
        }
    }
}
