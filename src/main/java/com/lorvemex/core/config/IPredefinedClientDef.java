/*
 * A serializable bean for a predefined client: device id, device name, application URL and theme,
 * each with a getter and a setter.
 */
package com.lorvemex.core.config;

import java.io.Serializable;

public interface IPredefinedClientDef extends Serializable
{
	public String getDeviceId();

	public void setDeviceId(String deviceId);

	public String getDeviceName();

	public void setDeviceName(String deviceName);

	public String getApplicationUrl();

	public void setApplicationUrl(String applicationUrl);

	public String getTheme();

	public void setTheme(String theme);
}
