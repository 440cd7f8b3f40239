/*
 * Runs HttpDnsTools.sendRequest on a worker thread for request types. The two system-test types
 * and both file types do nothing here.
 */
package com.zenrelin.httpdns;

public class TaskThread implements Runnable {
	public ThreadType type;
	public DnsEvent event;
	
	public TaskThread( ThreadType type , DnsEvent event ){
		this.type = type;
		this.event = event;
	}
	
	@Override
	public void run() {
			if( type!=ThreadType.SYSTEMDNSTEST&&type!=ThreadType.SYSTEMHTTPTEST&&type!=ThreadType.HTTPDNSFILE_READ&&type!=ThreadType.HTTPDNSFILE_WRITE){
				HttpDnsTools.sendRequest( this.type );
			}
	}
	

}
