/*
 * Joins extensible-element support with the base partner-links contract; getPartnerLink is
 * redeclared but still returns base partner links, so 2.0-specific accessors need a cast.
 */
package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.activity.IBPELExtensibleElements;
import com.lorvemex.core.bpel.process.IBPELPartnerLink;
import com.lorvemex.core.bpel.process.IBPELPartnerLinks;

import java.util.List;

public interface IBPELPartnerLinks2_0 extends IBPELExtensibleElements, IBPELPartnerLinks
{
  /* (non-Javadoc)
   * @see com.lorvemex.core.bpel.process.IBPELPartnerLinks#getPartnerLink()
   */
  public List<IBPELPartnerLink> getPartnerLink();
}
