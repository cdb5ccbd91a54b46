package com.lorvemex.core.bpel.packaging;

import java.util.List;

/**
 * Collection of packaging partner links, reachable as a list or looked up by name.
 */
public interface IPartnerLinks
{
    /**
     * Gets the partnerLink value for this partnerLinks.
     * 
     * @return partnerLink
     */
    public List<IPartnerLink> getPartnerLink();

    /**
     * Find a partner link with the given name.
     * 
     * @param pName
     * @return
     */
    public IPartnerLink getPartnerLink(String pName);
}
