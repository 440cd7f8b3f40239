/*
 * Keeps one shared list of HttpDnsEventListener objects in a holder-class singleton and delivers
 * each DnsEvent to them in order of registration, on the caller's thread.
 */
package com.zenrelin.httpdns;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ManagerListener {
	public List<HttpDnsEventListener> listeners = null;
	public static class InstanceHolder{
		public static ManagerListener instance = new ManagerListener();
	}
	
	public static ManagerListener getInstance(){
		return InstanceHolder.instance;
	}
	
	public void addHttpDnsEventListener( HttpDnsEventListener listener ){
		listeners.add( listener );
	}
	
	public void deleteHttpDnsEventListener( HttpDnsEventListener listener ){
		listeners.remove( listener );
	}
	
	/**
	 * A listener that throws stops delivery to the listeners after it.
	 */
	public void fireHttpDnsEventListener( DnsEvent msg ){
		for(Iterator<HttpDnsEventListener> p = listeners.iterator(); p.hasNext();){
			HttpDnsEventListener listener = p.next(); 
			listener.getMessageFromHttpDns(msg);
		}
	}
	
	public int getCountListener(){
		if( listeners !=  null){
			return listeners.size();
		}else{
			return 0;
		}
	}
	
	private ManagerListener(){
		listeners = new ArrayList<HttpDnsEventListener>();
	}
}
