/*
 * Holds one resolved origin: an IP with its plain port, secure port, TTL and a SPDY flag. The flag
 * decides which port each getter reports. With SPDY on, the getSpdy getters return the stored
 * ports and getHttpPort returns 80. With SPDY off, the getSpdy getters fall back to the shared
 * static defaultPort and getHttpPort returns originPort.
 */
package com.zenrelin.httpdns;

public class HttpDnsOrigin {
	
	public boolean spdyEnabled = false;
	public int extendPort = 0;
		
	/**
	 * Shared by every instance and returned by the getSpdy getters whenever SPDY is off.
	 */
	public static int defaultPort;
	
	public String originIP = null;
	public int originPort = 0;
	public long originTTL = 0;
	public int getHttpSecPort()
	{
		return 443;
	}
	
	public int originSecurityPort = 0;
	
	public HttpDnsOrigin()
	{
		
	}
	
	
	/**
	 * spdyEnabled stays false here, so the getSpdy getters report defaultPort.
	 */
	public HttpDnsOrigin(String originIP, int originPort, long originTTL) {
		super();
		this.originIP = originIP;
		this.originPort = originPort;
		this.originTTL = originTTL;
	}
	
	public HttpDnsOrigin(String originIP, int originPort, int originSecPort, long originTTL, boolean spdyEn, int extendPort) {
		super();
		this.originIP = originIP;
		this.originPort = originPort;
		this.originTTL = originTTL;
		this.originSecurityPort = originSecPort;
		this.spdyEnabled = spdyEn;
		this.extendPort = extendPort;
		// The extend port is only kept with SPDY; for example (ip, 80, 443, 60, false, 8080)
		// stores extendPort 0.
		if (!spdyEn)
		{
			this.extendPort = 0;
		}
		
	}
	
	
	public String getOriginIP() {
		return originIP;
	}
	public int getOriginPort() {
		return originPort;
	}
	public long getOriginTTL() {
		return originTTL;
	}
	
	public int getOriginsecurityPort() {
		return originSecurityPort;
	}
	
	
	public boolean canWithSPDY()
	{
		return this.spdyEnabled;
	}
	
	public int getSpdyPort()
	{
		return (this.spdyEnabled == true)? originPort: defaultPort;
	}
	
	public int getSpdySecPort()
	{
		return (this.spdyEnabled == true)? originSecurityPort : defaultPort;
	}
	
	public int getSpdyExtPort()
	{
		return (this.spdyEnabled == true)? extendPort: defaultPort;
	}
	
	public int getHttpPort()
	{
		return (this.spdyEnabled == true)? 80 : originPort;
	}
	
	
	
	@Override
	public String toString()
	{
		return originIP + " port " + String.valueOf(originPort) + ",sport:" + String.valueOf(originSecurityPort) +  ",ttl: " + String.valueOf(originTTL) + ",spdy " + spdyEnabled + ",extend port : " + extendPort;
	}
	
	

}
