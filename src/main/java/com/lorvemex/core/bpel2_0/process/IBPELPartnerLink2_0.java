package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.process.IBPELPartnerLink;

/**
 * BPEL 2.0 partner link; initializePartnerRole is a Boolean, so null is possible when the
 * attribute is absent.
 */
public interface IBPELPartnerLink2_0 extends IBPELPartnerLink
{
  /**
   * Returns if the partner role may be formed
   * 
   * @return Returns the initializePartnerRole.
   */
  public Boolean isInitializePartnerRole();

  /**
   * Sets if the partner role may be formed
   * 
   * @param initializePartnerRole The initializePartnerRole to set.
   */
  public void setInitializePartnerRole( Boolean initializePartnerRole );
}
