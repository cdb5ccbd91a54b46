package com.lorvemex.core.jmx;

import com.lorvemex.core.utilities.StringUtils;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class JMXUtils
{
	/**
	 * Constructs an MBean ObjectName using the supplied domain name and
	 * path.
	 * 
	 * @param domainName
	 *            the domain name
	 * @param mBeanName
	 *            the mbean path or complete mbean name
	 * @return the composite mbean object name
	 * @throws MalformedObjectNameException
	 */
	public static ObjectName getMBeanObjectName( String domainName, String mBeanName ) throws MalformedObjectNameException
	{
		try
		{
			ObjectName mBeanObjectName = null;
			// Without '=', the name is treated as a path. For example, "Pos->Till" with domain
			// "Lorvemex" becomes "Lorvemex:type0=Pos,type1=Till".
			if ( mBeanName.indexOf( "=" ) == -1 )
			{
				String[] path = StringUtils.splitString( mBeanName, "->" );
				StringBuffer buf = new StringBuffer();
				for ( int i = 0 ; i < path.length ; i++ )
				{
					buf.append( "type" );
					buf.append( i );
					buf.append( '=' );
					buf.append( path[i] );
					if ( i < path.length - 1 )
					{
						buf.append( "," );
					}
				}
				mBeanObjectName = new ObjectName( domainName + ":" + buf );
			}
			else if ( mBeanName.indexOf( ":" ) == -1 )
			{
				mBeanObjectName = new ObjectName( domainName + ":" + mBeanName );
			}
			else
			{
				// An already complete object name is used as given, and the domain argument is
				// ignored.
				mBeanObjectName = new ObjectName( mBeanName );
			}
			return mBeanObjectName;
		}
		catch ( Exception e )
		{
			// Any failure, including a NullPointerException from a null name, is rethrown as a
			// MalformedObjectNameException and only its message text is kept.
			throw new MalformedObjectNameException( e.toString() );
		}
	}
}
