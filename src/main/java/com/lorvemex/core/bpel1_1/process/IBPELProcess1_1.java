package com.lorvemex.core.bpel1_1.process;

import com.lorvemex.core.bpel.IBPELEntity;
import com.lorvemex.core.bpel.process.IBPELPartnerLinks;
import com.lorvemex.core.bpel.process.IBPELPartners;
import com.lorvemex.core.bpel.process.IBPELProcess;

/**
 * BPEL 1.1 Process configuration interface. 
 *
 */
public interface IBPELProcess1_1 extends IBPELScope1_1, IBPELProcess, IBPELEntity {

	/**
	 * Property names used for the process-level attributes.
	 */
	String TARGET_NAMESPACE_PROPERTY = "targetNamespace";
	String QUERY_LANGUAGE_PROPERTY = "queryLanguage";
	String EXPRESSION_LANGUAGE_PROPERTY = "expressionLanguage";
	String ENABLE_INSTANCE_COMPENSATION_PROPERTY = "enableInstanceCompensation";
	String ABSTRACT_PROCESS_PROPERTY = "abstractProcess";
	
    /**
     * Namespace of the 2003/03 business process schema used by BPEL 1.1 documents.
     */
    String NAMESPACE_BP200303 = "http://schemas.xmlsoap.org/ws/2003/03/business-process/";
    /**
     * Redeclares the Scope constant of the same name with a different value. References through
     * IBPELProcess1_1 resolve to this value, while references through IBPELScope1_1 resolve to the
     * Scope value.
     */
    String VARIABLE_ACCESS_SERIALIZABLE_PROPERTY = "variableAccessProperty";
    
    /**
     * @see com.lorvemex.core.bpel.process.IBPELProcess#getPartnerLinks()
     */
    @Override
    IBPELPartnerLinks getPartnerLinks();

    /**
     * @see com.lorvemex.core.bpel.process.IBPELProcess#setPartnerLinks(com.lorvemex.core.bpel.process.IBPELPartnerLinks)
     */
    @Override
    void setPartnerLinks(IBPELPartnerLinks partnerLinks);
    
    /**
     * @return the list of Partner elements.
     */
    IBPELPartners getPartners();

    /**
     * @param partners list of Partner elements.
     */
    void setPartners(IBPELPartners partners);
    
    /**
     * @return <tt>true</tt> if instance compensation is enabled, otherwise <tt>false</tt>.
     */
    boolean isEnableInstanceCompensation();
    
    /**
     * @param enableInstanceCompensation if set to <tt>true</tt> the instance compensation is enabled, otherwise <tt>false</tt>.
     */
    void setEnableInstanceCompensation(Boolean enableInstanceCompensation);
    
    /**
     * @return <tt>true</tt> if the Process is abstract, otherwise <tt>false</tt>.
     */
    boolean isAbstractProcess();
    
    /**
     * @param abstractProcess if set to <tt>true</tt> the Process is abstract, otherwise <tt>false</tt>.
     */
    void setAbstractProcess(Boolean abstractProcess);
}
