/*
 * Serializable snapshot of a service's id, type, name, status, logger name and current activity,
 * usable as a list element keyed by id and described by name. The activity map given to the
 * constructor or setter is flattened into a key/value pair array, which is what gets serialized,
 * and getCurrentActivity rebuilds a sorted map from it on demand and caches it. The running,
 * stopped and paused flags are derived from status alone.
 */
package com.lorvemex.core.services;

import com.lorvemex.core.database.list.ISimpleListElement;
import com.lorvemex.core.services.IService.Status;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A class carrying information about a service.
 *
 */
public class ServiceDescription implements Serializable, ISimpleListElement<String>
{
	private static final long serialVersionUID = -1L;

	public String id;
	public String type;
	public String name;
	public Status status;
	/**
	 * Each element is a two-entry {key, value} array; assigning this field directly leaves any
	 * cached map in place, unlike setCurrentActivity.
	 */
	public String[][] currentActivity;
	public String loggerName;

	// Accessors exposing each status value
	public final Status getUnknownValue()
	{
		return Status.UNKNOWN;
	}

	public final Status getWaitingToStartValue()
	{
		return Status.WAITING_TO_START;
	}

	public final Status getStartingValue()
	{
		return Status.STARTING;
	}

	public final Status getStartedValue()
	{
		return Status.STARTED;
	}

	public final Status getRunningValue()
	{
		return Status.RUNNING;
	}

	public final Status getStoppingValue()
	{
		return Status.STOPPING;
	}

	public final Status getStoppedValue()
	{
		return Status.STOPPED;
	}

	public final Status getPausingValue()
	{
		return Status.PAUSING;
	}

	public final Status getPausedValue()
	{
		return Status.PAUSED;
	}

	public final Status getResumingValue()
	{
		return Status.RESUMING;
	}

	public final Status getErrorValue()
	{
		return Status.ERROR;
	}


	/**
	 * Flags returned by the list-element selection getters; a new description starts unselected
	 * but selectable.
	 */
	public boolean selected = false;
	public boolean selectable = true;

	/**
	 * Transient and built on first read; setCurrentActivity clears it so the next read rebuilds it.
	 */
	private transient Map<String, String> currentActivityMap = null;

	public ServiceDescription( String id, String type, String name, Status status, Map<String, String> currentActivity, String loggerName )
	{

		this.id = id;
		this.type = type;
		this.name = name;
		this.status = status;
		this.loggerName = loggerName;

		// Pairs follow the given map's iteration order; a null map throws NullPointerException
		// here.
		final List<String[]> data = new ArrayList<String[]>();
		for( final String key : currentActivity.keySet() )
		{
			final String value = currentActivity.get( key );

			data.add( new String[]{ key, value } );
		}
		// The zero-length template lets toArray allocate an array of the right size; an empty map
		// gives an empty array.
		this.currentActivity = data.toArray( new String[0][] );
	}


	public String getId()
	{
		return this.id;
	}

	public void setId( final String id )
	{
		this.id = id;
	}


	public String getName()
	{
		return this.name;
	}

	public void setName( final String name )
	{
		this.name = name;
	}


	public Status getStatus()
	{
		return this.status;
	}

	public void setStatus( final Status status )
	{
		this.status = status;
	}


	// The activity is held as key/value pairs and turned into a map lazily
	public Map<String, String> getCurrentActivity()
	{
		if( this.currentActivityMap == null )
		{
			// TreeMap sorts entries by key, so the order can differ from the map originally
			// supplied; a null key in the pairs throws NullPointerException.
			this.currentActivityMap = new TreeMap<String, String>();
			for( final String[] entry : this.currentActivity )
			{
				this.currentActivityMap.put( entry[0], entry[1] );
			}
		}
		// The same cached map is returned on every call; changes made to it are not copied back
		// into the pair array.
		return this.currentActivityMap;
	}

	/**
	 * Replaces the pair array and clears any map already built by getCurrentActivity.
	 */
	public void setCurrentActivity( final Map<String, String> currentActivity )
	{
		final List<String[]> data = new ArrayList<String[]>();
		for( final String key : currentActivity.keySet() )
		{
			final String value = currentActivity.get( key );

			data.add( new String[]{ key, value } );
		}
		this.currentActivity = data.toArray( new String[0][] );
		// Clearing the cache forces the next getCurrentActivity call to rebuild from the new pairs
		// instead of returning the old map.
		this.currentActivityMap = null;
	}


	public String getLoggerName()
	{
		return this.loggerName;
	}

	public void setLoggerName( final String loggerName )
	{
		this.loggerName = loggerName;
	}


	public Map<String, Object> getData()
	{
		// Nothing here
		return null;
	}


	public String getDescription()
	{
		return this.name;
	}


	public String getIndentationHint()
	{
		// Nothing here
		return null;
	}


	public int getIndentationLevel()
	{
		return 0;
	}


	public String getKey()
	{
		return this.id;
	}


	public boolean getSelected()
	{
		return this.selected;
	}

	public void setSelected( final boolean selected )
	{
		this.selected = selected;
	}


	public boolean getSelectable()
	{
		return this.selectable;
	}

	public void setSelectable( final boolean selectable )
	{
		this.selectable = selectable;
	}


	public boolean getRunning()
	{
		// Transitional states count as running too; ERROR matches none of the three flags, and a
		// null status makes all three false.
		return this.status == Status.STARTING || this.status == Status.STARTED
				|| this.status == Status.RUNNING || this.status == Status.STOPPING || this.status == Status.PAUSING
				|| this.status == Status.RESUMING;
	}


	public boolean getStopped()
	{
		return this.status == Status.UNKNOWN || this.status == Status.STOPPED
				|| this.status == Status.WAITING_TO_START;
	}


	public boolean getPaused()
	{
		return this.status == Status.PAUSED;
	}

}
