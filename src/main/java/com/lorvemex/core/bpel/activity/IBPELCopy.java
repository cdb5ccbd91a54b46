/*
 * A copy step that pairs one from source node with one to target node.
 */
package com.lorvemex.core.bpel.activity;

import com.lorvemex.core.bpel.IBPELEntity;

public interface IBPELCopy extends IBPELEntity {

	public IBPELCopyFrom getFrom();

	public void setFrom(IBPELCopyFrom value);

	public IBPELCopyTo getTo();

	public void setTo(IBPELCopyTo value);


}
