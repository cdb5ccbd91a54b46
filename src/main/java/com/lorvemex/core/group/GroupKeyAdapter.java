/*
 * Turns DynamicMap keys, given either as IGroupKey objects or as pipe-separated strings, into
 * IGroupKey values.
 */
package com.lorvemex.core.group;

import com.lorvemex.core.utilities.DynamicMap;
import com.lorvemex.core.utilities.StringUtils;

import java.io.Serializable;

public class GroupKeyAdapter implements DynamicMap.IKeyAdapter<IGroupKey>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public IGroupKey convertToKey(Object o) {
		if (o instanceof IGroupKey) {
			return (IGroupKey)o;
			
		} else {
			// Any other non-key object fails the String cast. Three fields build the short
			// GroupKey and six build the long one; other counts give null.
			String[] keyFields = StringUtils.splitString((String)o, "|");
			if (keyFields == null) {
				return null;
				
			} else if (keyFields.length == 3) {
				return new GroupKey(keyFields[0], keyFields[1], keyFields[2]);
				
			} else if (keyFields.length == 6) {
				return new GroupKey(keyFields[0], keyFields[1], keyFields[2], keyFields[3], keyFields[4], keyFields[5]);
				
			} else {
				return null;
			}
		}
	}
}
