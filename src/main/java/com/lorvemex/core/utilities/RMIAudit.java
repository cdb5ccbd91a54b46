/*
 * Tracks objects passed to instanceExported and instanceUnexported on a shared singleton, keyed by
 * identity hash, and records a stack trace at each call. report sorts the records so unexported
 * ones come first, then ones whose object was collected, then live ones, and prints each record
 * with its captured traces. Holding the object through a weak reference lets the audit see lost
 * objects without keeping them alive.
 */
package com.lorvemex.core.utilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMIAudit {

	private static RMIAudit instance=new RMIAudit();
	
	public static RMIAudit getInstance() {
		return instance;
	}
	
	private class Detail implements Comparable<Detail> {
		private WeakReference<Object> reference;
		private String typeName;
		private Exception exporter;
		private Exception unexporter;
		
		public Detail(Object reference,Exception exporter) {
			super();
			this.reference = new WeakReference<Object>(reference);
			this.typeName=reference.getClass().getName();
			this.exporter=exporter;
		}
		
		/**
		 * Ranks a record 0 when unexported (reference nulled), 1 when the object was collected,
		 * and 2 when it is still reachable, so an ascending sort lists unexported records first.
		 */
		public int compareTo(Detail o){
			int leftState=0;
			int rightState=0;
			if(reference!=null){
				leftState++;
				if(reference.get()!=null){
					leftState++;
				}
			}
			if(o.reference!=null){
				rightState++;
				if(o.reference.get()!=null){
					rightState++;
				}
			}
			return leftState-rightState;
		}
	}
	
	private Map<Integer, Detail> liveInstances = new HashMap<Integer, Detail>();
	
	public void instanceExported(Object instance) {
		int identity = System.identityHashCode(instance);
		if(liveInstances.containsKey(identity)){
			System.err.println("RMIAudit: Replacing existing instance!");
		}
		// The new Exception is never thrown; it only captures the caller's stack for the report.
		Detail detail = new Detail(instance, new Exception());
		liveInstances.put(identity, detail);
	}
	
	public void instanceUnexported(Object instance) {
		int identity = System.identityHashCode(instance);
		if(!liveInstances.containsKey(identity)){
			System.err.println("RMIAudit: Could not find existing instance!");
		}
		Detail detail = liveInstances.get(identity);
		if(detail==null){
			detail = new Detail(instance,null);
		}
		// Nulling the weak reference marks the record as unexported, which report and compareTo
		// check before calling get().
		detail.reference=null;
		detail.unexporter = new Exception();
	}
	
	public void report() {
		List<Detail> detailList = new ArrayList<Detail>(liveInstances.values());
		Collections.sort(detailList);
		StringBuilder output = new StringBuilder();
		for(Detail detail:detailList){
			output.append(detail.typeName+" - ");
			if(detail.reference==null){
				output.append("UNEXPORTED");
			} else if(detail.reference.get()==null){
				output.append("LOST");
			} else {
				output.append("EXPORTED");			
			}
			output.append("\n");
			if(detail.exporter!=null) {
				StringWriter buffer = new StringWriter();
				detail.exporter.printStackTrace(new PrintWriter(buffer));
				output.append("\tExported By: \n");
				output.append("\t\t"+buffer.toString().replaceAll("\n","\n\t\t"));
				// Each newline gains two tabs, so the trace's final newline leaves a trailing
				// "\t\t"; deleting the last two characters removes it.
				output.delete(output.length()-2, output.length());
			}
			if(detail.unexporter!=null) {
				StringWriter buffer = new StringWriter();
				detail.unexporter.printStackTrace(new PrintWriter(buffer));
				output.append("\tUnexported By: \n");
				output.append("\t\t"+buffer.toString().replaceAll("\n","\n\t\t"));
				output.delete(output.length()-2, output.length());
			}
		}
		System.out.println(output.toString());
	}
}
