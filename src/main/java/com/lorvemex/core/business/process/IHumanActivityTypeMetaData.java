package com.lorvemex.core.business.process;

public interface IHumanActivityTypeMetaData
  extends ILongRunningActivityTypeMetaData
{
}
