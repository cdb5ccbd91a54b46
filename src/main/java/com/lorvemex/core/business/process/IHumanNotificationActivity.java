package com.lorvemex.core.business.process;

public interface IHumanNotificationActivity
	extends IHumanActivity
{
}
