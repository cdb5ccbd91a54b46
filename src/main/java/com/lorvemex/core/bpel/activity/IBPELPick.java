/*
 * A pick with lists of onMessage and onAlarm branches and a createInstance flag.
 */
package com.lorvemex.core.bpel.activity;

import java.util.List;

public interface IBPELPick extends IBPELActivity {

	public List<IBPELOnAlarm> getOnAlarm();

	public List<IBPELOnMessage> getOnMessage();

	public boolean isCreateInstance();

	public void setCreateInstance(boolean value);

}
