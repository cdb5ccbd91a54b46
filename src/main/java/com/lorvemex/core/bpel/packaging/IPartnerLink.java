package com.lorvemex.core.bpel.packaging;

/**
 * Packaging-level partner link pairing a name with the role objects for both sides, each holding a
 * service reference.
 */
public interface IPartnerLink
{

    /**
     * Sets the partnerRole value for this partnerLink.
     * 
     * @param pPartnerRole
     */
    public void setPartnerRole(IPartnerRole pPartnerRole);

    /**
     * Gets the partnerRole value for this partnerLink.
     * 
     * @return partnerRole
     */
    public IPartnerRole getPartnerRole();

    /**
     * Sets the myRole value for this partnerLink.
     * 
     * @param pMyRole
     */
    public void setMyRole(IMyRole pMyRole);

    /**
     * Gets the myRole value for this partnerLink.
     * 
     * @return myRole
     */
    public IMyRole getMyRole();

    /**
     * Sets the name value for this partnerLink.
     * 
     * @param pName
     */
    public void setName(String pName);

    /**
     * Gets the name value for this partnerLink.
     * 
     * @return name
     */
    public String getName();
}
