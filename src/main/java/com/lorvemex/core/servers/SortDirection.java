package com.lorvemex.core.servers;

/**
 * Direction of ordering on the given attribute.
 *
 */
public enum SortDirection
{
	/**
	 * Each constant overrides the reverse; ascending and descending swap, and NONE maps to itself.
	 */
	NONE {
		@Override
		public SortDirection getReverseDirection()
		{
			/* No reverse for no direction */
			return NONE;
		}

	},
	DESCENDING {
		@Override
		public SortDirection getReverseDirection()
		{
			return ASCENDING;
		}

	},
	ASCENDING {
		@Override
		public SortDirection getReverseDirection()
		{
			return DESCENDING;
		}

	};

	abstract public SortDirection getReverseDirection();

}
