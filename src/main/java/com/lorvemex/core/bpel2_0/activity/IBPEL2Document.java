/*
 * Exposes a documentation element: mixed content, a language tag that can be changed, and a
 * read-only source value.
 */
package com.lorvemex.core.bpel2_0.activity;

import java.util.List;

public interface IBPEL2Document {
	public List<Object> getContent();
	public String getLang();
	public void setLang(String lang);
	public String getSource();
}
