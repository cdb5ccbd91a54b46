/*
 * Models a 2.0 process as a scope that also meets the base process contract, adding one extensions
 * element and a list of imports.
 */
package com.lorvemex.core.bpel2_0.process;

import com.lorvemex.core.bpel.process.IBPELProcess;
import com.lorvemex.core.bpel2_0.activity.IBPELExtensions2_0;
import com.lorvemex.core.bpel2_0.activity.IBPELScope2_0;

import java.util.List;

public interface IBPELProcess2_0 extends IBPELScope2_0, IBPELProcess 
{
  public IBPELExtensions2_0 getExtensions();
  
  public void setExtensions( IBPELExtensions2_0 extensions );
  
  public List<IBPELImport2_0> getImport();
}
