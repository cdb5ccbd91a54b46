/*
 * Immutable pair of an entity count and a last-modification timestamp, compared by value so two
 * snapshots of the same server content can be checked for equality.
 */
package com.lorvemex.core.servers;

/**
 * Content information associated with an entity.
 */
public final class ServerContentInfo
{

	private final long numberOfEntities;

	private final long lastModificationTimestamp;


	public ServerContentInfo( long numberOfEntities, long lastModificationTimestamp )
	{
		this.numberOfEntities = numberOfEntities;
		this.lastModificationTimestamp = lastModificationTimestamp;
	}

	public long getNumberOfEntities()
	{
		return this.numberOfEntities;
	}

	public long getLastModificationTimestamp()
	{
		return this.lastModificationTimestamp;
	}

	@Override
	public boolean equals( final Object obj )
	{
		if( this == obj )
		{
			return true;
		}
		else if( obj == null )
		{
			return false;
		}
		else
		{
			if( obj instanceof ServerContentInfo )
			{
				final ServerContentInfo other = (ServerContentInfo)obj;
				return this.numberOfEntities == other.numberOfEntities
						&& this.lastModificationTimestamp == other.lastModificationTimestamp;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public int hashCode()
	{
		// Only the low 32 bits of the timestamp are used, and equal objects share a timestamp, so
		// this agrees with equals; e.g. timestamps 0x100000005 and 5 both hash to 5.
		return (int)this.lastModificationTimestamp;
	}

}
