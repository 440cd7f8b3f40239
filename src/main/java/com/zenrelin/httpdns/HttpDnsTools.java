/*
 * Sends batched host names to a resolving server by HTTP POST, checks the reply, and stores the
 * parsed JSON answer in the shared HttpDnsArgs and HttpDnsCacheTable singletons. sendRequest
 * collects hosts through getAllDomainsNeedQueryList, splits them into groups of 29 and retries
 * each group through sendOneNetworkRequest. sendOneNetworkRequest opens the connection with
 * openServerConnection, verifies the hdns header with verifyCheckCode and hands the body to
 * answerJsonReslove. The parser then calls storageHandler, which saves JSON from
 * buildJsonFromLocal; a file read goes back through the same parser with source 2, so it does not
 * trigger another write.
 */
package com.zenrelin.httpdns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import net.selrenix.HttpDnsArgs;
import net.selrenix.CodecHolder;

public class HttpDnsTools 
{	
		
	public static boolean IsLogicIP( String ip ){
		if( ip == null ){
			return false;
		}
		String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])"
				+ "\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)"
				+ "\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)"
				+ "\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
		Pattern pattern = Pattern.compile( regex );
		Matcher matcher = pattern.matcher( ip );
		return matcher.matches();
	}

	/**
	 * sendRequest makes this many attempts per host group and passes each attempt number as the
	 * server index.
	 */
	public static final int MAX_RETRY_COUNT = 5;
	public static final long HOST_CACHE_SECONDS = 30;
	/**
	 * Prepares, but does not connect, a POST whose hdns header comes from
	 * HttpDnsArgs.buildSecurityArgs. Returns null when the connection or that header is null, or
	 * when the cookie splits into no parts (for example ";"). Only the text before the first ';'
	 * of the cookie is sent, so "a=1; Path=/" sends "a=1".
	 */
	public static HttpURLConnection openServerConnection(URL url, String check, String args, String cookie ) throws IOException{
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
		String hdns = hdArgs.buildSecurityArgs( args, check );
		
		if( null != conn && null != hdns ){
			HttpDnsLog.Logd( "httpdns", "httpdns url : " + url.toString() );
			// With redirects off, a 302 reaches sendOneNetworkRequest, which then repeats the
			// request itself with the cookie.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout( hdArgs.getConnectTimeout() );
			conn.setReadTimeout( hdArgs.getReadTimeout() );
			conn.setRequestProperty("Connection", "close" );
			conn.setRequestProperty( "hdns", hdns );
			if( null != cookie && cookie.length() > 0 ) {
				HttpDnsLog.Logd( "httpdns", "[getServerConnection] redirrect" );
				String[] megs = cookie.split( ";" );
				if( megs.length < 1 ) {
					return null;
				}
				conn.setRequestProperty( "Cookie", megs[0] );
				HttpDnsLog.Logd( "httpdns", "cookie : [hidden]" );
			}
			// Required so that the caller can write the host list through getOutputStream.
			conn.setDoOutput( true);
		} else {
			return null;
		}
		
		return conn;
	}
	
	/**
	 * Reads {errno, dns:[{host, ttl, port, sport, eport, ips:[{ip, spdy}]}]}. source 1 marks a
	 * network reply and 2 a stored file. Any source other than 2 schedules a file write in the
	 * finally block.
	 */
	public static void answerJsonReslove( String answer, long source ){
		HttpDnsCacheTable aT = HttpDnsCacheTable.getInstance();
		HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
		ManagerListener lis = ManagerListener.getInstance();
		ArrayList<HttpDnsOrigin> dnsQualitys = new ArrayList<HttpDnsOrigin>();
		
		// This return happens before the try, so no file write follows.
		if( null == answer || aT.isNull() || answer.length() == 0 ){	
			HttpDnsLog.Logd( "httpdns", "answer is : empty." );
			return;
		}
		long curTime = HttpDnsTools.currentTimeMillis();
		if( source == 1L ){
			HttpDnsLog.Logd( "httpdns", "httpdns answer is : " + answer );
		}else if( source == 2L ){
			HttpDnsLog.Logd( "httpdns", "from file answer is : " + answer );
		}
		try{		
			// A top-level value that is not a JSON object makes this cast throw, and the catch
			// below reports it as RESLOVERROR with the answer attached.
			JSONObject httpdns = (JSONObject) new JSONTokener( answer ).nextValue(); 
			 if( null == httpdns ){
				 if( null != lis &&  0 < lis.getCountListener()){
					DnsEvent msg = new DnsEvent( HttpDns.getInstance(), MessageType.RESLOVERROR , 0L );
					msg.setUserData( answer );
					lis.fireHttpDnsEventListener( msg );
				}
				 return;
			 }
			 // -1000000 marks a missing errno. Any present errno goes to errorNumberDeal, and
			 // parsing then continues.
			 long got_errno = httpdns.optLong("errno", -1000000);
			if(  got_errno != -1000000 ){
				HttpDnsLog.Logd( "httpdns", "错误码" + got_errno );
				HttpDnsTools.errorNumberDeal( got_errno );
			}
			 
			 JSONArray dns = httpdns.optJSONArray("dns");
			 if(  null == dns ){
				 return;
			 }else{
				 for( int i = 0; i < dns.length(); i++){
					 JSONObject one = dns.optJSONObject(i);
					 if(null == one){
						 continue;
					 }
					 final String host = one.optString("host");					 
					 if( null != host ){						 				 
						 long curTTL = 0;
						 // Converts the TTL in seconds to an absolute expiry in milliseconds:
						 // curTime 1,000,000 with ttl 60 gives 1,060,000. A missing or zero ttl
						 // leaves 0.
						 int ttl = one.optInt("ttl");
						 if( ttl >0 )
							 curTTL = curTime + 1000 * ttl;
						 int port = one.optInt("port");
						 // A missing or zero port becomes 80. sport and eport keep 0 when they are
						 // absent.
						 if( port == 0 ){
							 port = 80;
						 }
						 int sport = one.optInt("sport");
						 int eport = one.optInt("eport");
						 
						 JSONArray ips = one.optJSONArray("ips");
						 if( null != ips ){
							 final int i_length = ips.length();
							 // An entry for the configured server host replaces the server IP list
							 // (index -1) with its valid IPv4 addresses and is not cached.
							 if( host.equals( hdArgs.getHost() ) ){			    //此时发过来的是服务器ip的反馈 
								 ArrayList<String> ip_list = new ArrayList<String>();
								 for( int index = 0; index < i_length; ++index ){
									 JSONObject one_ip = ips.optJSONObject( index );
									 if( null == one_ip ){
										 continue;
									 }
									 String ip_str = one_ip.optString("ip");
									 if( null != ip_str && HttpDnsTools.IsLogicIP(ip_str) ){
										 ip_list.add( ip_str );
									 }
								 }
								 hdArgs.setServerIps( -1, ip_list );
								 continue ;
							 }
							 ArrayList<HttpDnsOrigin> httpDnsOrgs = new ArrayList<HttpDnsOrigin>();
							 for( int j = 0 ;  j < i_length; ++j){
								 JSONObject one_ip = ips.optJSONObject( j );
								 if( null == one_ip ){
									 continue;
								 }
								 String one_ip_str = one_ip.optString("ip");
								 if( null != one_ip_str ){
									 boolean one_ip_is_spdy = false;
									 // Only spdy == 1 sets the flag. A spdy value that is not
									 // numeric makes getInt throw, which abandons the rest of the
									 // answer through the catch.
									 if( one_ip.has("spdy") ){
										 int spdy = one_ip.getInt("spdy"); 
										 if( spdy == 1 ){
											 one_ip_is_spdy = true;
										 }
									 }
									 if(HttpDnsTools.IsLogicIP( one_ip_str ) ){
										 HttpDnsOrigin origin = new HttpDnsOrigin( one_ip_str, port, sport, curTTL, one_ip_is_spdy,eport );
										 httpDnsOrgs.add( origin );
									 }
								 }
							 }
							
							 // A host that has no valid IPv4 address is dropped from the
							 // pending-query state.
							 if( httpDnsOrgs.size() == 0 ){					//传过来的ips是空
									aT.removeHostFromQueryToEmpty( host );
							 }
							 // When random collection is on, the collection host's origins, plus
							 // one extra fixed origin, are kept for reporting in the finally block
							 // instead of being cached.
							 if( HttpDnsArgs.isRandomCollect()  && host.equals("datacollection.com") ){
								 aT.removeHostFromQueryToEmpty( host );
								 ArrayList<HttpDnsOrigin> clones=(ArrayList<HttpDnsOrigin>) httpDnsOrgs.clone();
								 HttpDnsOrigin origin=new HttpDnsOrigin("测试使用",1,1L);
								 clones.add(origin);
								 dnsQualitys=clones;
							 }else if( httpDnsOrgs.size() >= 0 ){
									 aT.addOriginListToCache( host, httpDnsOrgs,0 );
								 }
					 }else{
						 // A host entry that has no ips array is also dropped from the
						 // pending-query state.
						 aT.removeHostFromQueryToEmpty( host );
					 }
					}
				}
			 }
			}catch( Exception e ){
				e.printStackTrace();
				if( null != lis && 0 < lis.getCountListener() ){
					DnsEvent msg = new DnsEvent( HttpDns.getInstance(), MessageType.RESLOVERROR, 0L );
					msg.setUserData("ex:"+e.getMessage()+","+ answer );
					lis.fireHttpDnsEventListener( msg );
				}
				return;
			}finally{
				// Runs after the early return for a missing dns array and after the catch, so
				// reporting and saving still happen in those cases.
				if( dnsQualitys!=null&&dnsQualitys.size()>0){
					DataCollection.reportOrigins("datacollection.com", dnsQualitys);
				}
				if(  source != 2L )
				storageHandler( ThreadType.HTTPDNSFILE_WRITE );
		}
	}
	


	/**
	 * Splits the hdns header on '&' and succeeds when any part equals "mc=" plus the codec
	 * checksum of the body. For example, "x=1&mc=abc" passes when the checksum is "abc".
	 */
	public static boolean verifyCheckCode( String check, String httpcode,  StringBuffer megBuffer ){
		String[]  checks = httpcode.split("&");
			boolean make_sure = false;
			if( checks.length >= 1 ){
				if( null == CodecHolder.getCodec() ){
					HttpDnsLog.Loge( "httpdns", "请先初始化httpdns");
				}
				String check_with_meg = "mc=" + CodecHolder.getCodec().checksum( megBuffer.toString() );
				for( int i= 0; i < checks.length; ++i ){
					if( check_with_meg.equals( checks[i] ) ){
						make_sure = true;
						break;
					}
				}
			} 
			if( !make_sure ){
				HttpDnsLog.Loge( "httpdns", "校验码错误answer is:" + megBuffer );
			}
			return make_sure;
	}
	
	/**
	 * Produces {"dns":[...]} from every cached entry plus the server entry, the same shape
	 * answerJsonReslove reads, so a saved file can be parsed back. Returns "" when nothing was
	 * added or the build failed.
	 */
	public static String buildJsonFromLocal() {
		HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
		HttpDnsCacheTable aTable = HttpDnsCacheTable.getInstance();
		JSONObject root = new JSONObject();
		try{
			JSONArray c_dns_list = aTable.getAllCacheFromTable();
			JSONObject one_server = hdArgs.toServerJson();
			if( null != one_server ){
				c_dns_list.put(one_server);
			}
			if( null != c_dns_list ){
				root.put( "dns" , c_dns_list );
			}
		}catch( Exception e ){
			HttpDnsLog.Loge( "httpdns" , "build Json From local failed " + e.getMessage() );
			return "";
		}finally{
			if( root.length() > 0 ){
				return root.toString();
			}
		}
		return "";
	}
	
	/**
	 * True when url equals the base URL that HttpDnsArgs builds.
	 */
	public static boolean isCurrentServer( String url){
		HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
		return hdArgs.buildBaseUrl().equals( url );
	}
	
	public static long currentTimeMillis(){
		return System.currentTimeMillis();
	}
	
	/**
	 * Codes 500, 1001–1003, 1005 and 1006 record a failure against server index 0. Code 1201
	 * disables the service. Other codes change nothing.
	 */
	public static void errorNumberDeal( long got_errno ){
		HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
		if( got_errno == 1001 || got_errno == 1002  || got_errno == 1003 || got_errno == 1005  || got_errno == 1006 || got_errno == 500){
			hdArgs.recordFailure( 0 );					
		} else if( got_errno== 1201 ){	//服务停止
			hdArgs.setEnabled( false );
			HttpDnsLog.Loge( "httpdns", "close service!!!!!!!!!!!!!!" );
		}
		
	}
	


/*
 * 返回需要解析的域名，以换行分隔；没有时返回null */
public static String getAllDomainsNeedQuery( ThreadType type ){
	// Joins the server host (when no server IPs are known), the pending query hosts and, for
	// timeout or network-change runs, the cached hosts, with "\n" only between parts that are
	// present. For example, server host "s" with query hosts "a\nb" gives "s\na\nb". need_mend
	// records whether a part already precedes the next one.
	String url_args = "";
	boolean need_mend = false;
	HttpDnsCacheTable aTable = HttpDnsCacheTable.getInstance();
	HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
	
	if( aTable != null ){
		if( null != hdArgs && hdArgs.hasNoServerIps()){
			url_args += hdArgs.getHost();
			need_mend = true;
		}
		String query_hostList = aTable.getStringAllQueryHost();
		if( query_hostList != null ){
			if( need_mend ){
				url_args += "\n";
			}else{
				need_mend = true;
			}
			url_args += query_hostList;
		}
		if( type == ThreadType.HTTPDNSREQUEST_TIMEOUT || type == ThreadType.HTTPDNSREQUEST_NETWORKCHANGE ){
			String cache_hostList = aTable.getStringAllCacheHost();
			if( cache_hostList != null ){
				if( need_mend ){
					url_args += "\n";
				}
				url_args += cache_hostList;
				
			}
		}
	}
	if( url_args.equals("") ){
		url_args = null;
	}
	return url_args;
}

/**
 * The list form of the method above. Timeout runs always add the server host, even when server IPs
 * are known, because the condition groups as (hdArgs present && no server IPs) || timeout.
 */
public static ArrayList<String>  getAllDomainsNeedQueryList(ThreadType type){
	ArrayList<String> result = new ArrayList<String>();
	HttpDnsCacheTable aTable = HttpDnsCacheTable.getInstance();
	HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
	if( null != aTable ){
		if( null != hdArgs && hdArgs.hasNoServerIps() || type==ThreadType.HTTPDNSREQUEST_TIMEOUT  ){
			result.add( hdArgs.getHost() );
		}
		ArrayList<String> query_hostList = aTable.getStringAllQueryHostList();
		if( query_hostList != null ){
			for( int i = 0; i < query_hostList.size(); ++i ){
				result.add( query_hostList.get( i ) );
			}
		}
		if( type == ThreadType.HTTPDNSREQUEST_TIMEOUT || type == ThreadType.HTTPDNSREQUEST_NETWORKCHANGE ){
			ArrayList<String> cache_hostList = aTable.getStringAllCacheHostList();
			if( cache_hostList != null ){
				for ( int j = 0; j < cache_hostList.size(); ++j ){
					result.add( cache_hostList.get( j ) );
				}
			}
		}
	}
	return result;
}


/**
 * True only for 1–255 characters drawn from ASCII letters, digits, '.' and '-'. For example,
 * "a_b.com" fails on '_'. The order of labels and dots is not checked.
 */
public static boolean isLogicHost( String host ){
	boolean result = false;
	if( null != host && host.length() > 0 ){
		char[] cs_host = host.toCharArray();
		if( cs_host.length <= 255 ){
			for ( int i = 0; i < cs_host.length; ++i ){
				if( (cs_host[i] >= 'A' && cs_host[i] <= 'Z') || 
						(cs_host[i] >= 'a' && cs_host[i] <= 'z') ||
						(cs_host[i] >= '0' && cs_host[i] <= '9') ||
						(cs_host[i] == '.') || (cs_host[i] == '-') ){
					
				}else{
					return result;
				}
			}
			return true;
		}
	}
	return result;
}


/**
 * The pattern allows zero digits, so "" returns true.
 */
public static boolean isNumeric( String str ){
	if( str == null)
		return false;
	Pattern pattern = Pattern.compile("[0-9]*");
	Matcher isNum = pattern.matcher(str);
	if( !isNum.matches() ){
		return false;
	}
	return true;
}

/**
 * Requires valid host characters and one of three fixed substrings.
 */
public static boolean  lawDomain(String host){
	if(  HttpDnsTools.isLogicHost(host)){
		if(host.contains("alicdn")||host.contains("taobaocdn")||host.contains("tb.cn"))
		return true;
	}
	return false;
}


/**
 * Returns 1 when a 200 reply was accepted and parsed, 2 when the caller should retry with redirect
 * set, and 0 otherwise. Version 2.0, with header verification, applies only when the checksum of
 * the host list is 32 characters long; otherwise no check value is sent.
 */
public static int sendOneNetworkRequest( int index, String queryHostList, ThreadType type, ArrayList<String> hList, boolean redirect ){
	HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
	String urlStr = hdArgs.getRequestUrl(redirect, index);
	String version = "";
	String check = CodecHolder.getCodec().checksum( queryHostList );
	if( check.equals("") || check.length() != 32 ){
		version = "1.0";
		check = null;
	} else
		version = "2.0";
	
	HttpURLConnection conn = null;
	StringBuffer answer = null;
	String cookie = null;
	// a 302 answer is followed once, with the cookie it sets
	for (int i = 0; i < 2; ++i){
		try{
		   conn = openServerConnection(new URL(urlStr), check, queryHostList, cookie);
		   if( null != conn ){
			   OutputStreamWriter out = new OutputStreamWriter( conn.getOutputStream() );
			   out.write( queryHostList );
			   out.flush();
			   String line = "";
			   answer = new StringBuffer();
			   
			   // Lines are joined without their line breaks, and verifyCheckCode checksums this
			   // joined text.
			   BufferedReader reader = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
				while( (line = reader.readLine() ) != null ){
					answer.append( line );
				}
				out.close();
				reader.close();
				
				// Error statuses usually make getInputStream throw first, which sends control to
				// the catch. A 302 arrives here because redirects are off.
				int response_code = conn.getResponseCode();
				if( response_code == 200 ){
					String httpdnscode = conn.getHeaderField("hdns");
					// A missing or short header returns 0 without recording a failure.
					if( null != httpdnscode && httpdnscode.length() >= 32 ){
						if( version.equals("2.0") ){
							  boolean success=  HttpDnsTools.verifyCheckCode( version, httpdnscode, answer );
							  if( !success ){
								  hdArgs.recordFailure( index);
								  return HttpDnsTools.isCurrentServer( urlStr ) ? 2 : 0;
							  }
						}
						HttpDnsTools.answerJsonReslove( answer.toString(), 1L );
						hdArgs.clearWaitingServer();
						return 1;
					}else{
						return 0;
					}
				}else{
					HttpDnsLog.Loge( "httpdns", "response code :" + response_code );
					// The loop runs twice, so only one 302 is followed. A second 302 ends the loop
					// and returns 0.
					if( response_code == 302 ){
						cookie = conn.getHeaderField("Set-Cookie");
						HttpDnsLog.Loge( "httpdns" , "redirrectCookie" + ( null != cookie ? "[hidden]" : "null" ) );
						urlStr = conn.getHeaderField("Location");
						continue;
					}else{
						hdArgs.recordFailure( index );
						return 0;
					}
				}
		   }else{
			   // A redirect retry is requested only when the failed URL was the base URL.
			   redirect = HttpDnsTools.isCurrentServer( urlStr );
			   hdArgs.recordFailure( index );
		   } 
		}catch( AssertionError e ){
			HttpDnsLog.Loge( "httpdns", "libcore bug");
	    
		}catch( Exception e1 ){
			e1.printStackTrace();
			if( hdArgs.buildBaseUrl().equals( urlStr ) ){
				redirect = true;
			}
			hdArgs.recordFailure( index );
		}finally{
			// Timeout runs turn data collection off after every attempt.
			if(type==ThreadType.HTTPDNSREQUEST_TIMEOUT)HttpDnsArgs.getInstance().setDataCollectEnabled(false);
			if(conn!=null) {conn.disconnect();}
		}
		
		// Reached only after a null connection or an exception, so the second loop pass happens
		// only after a 302.
		if( redirect ){
			return 2;
		}
		return 0;
	}
	
	return 0;
}

/**
 * New-host runs first wait in waitForNewAddHost. The host list is then sent in groups of 29 joined
 * by "\n", with up to MAX_RETRY_COUNT attempts per group. The attempts stop on code 1, and once
 * code 2 is seen later attempts pass redirect as true. The whole run stops when HttpDnsArgs
 * forbids queries.
 */
public static  void sendRequest( ThreadType type ){
	
	ArrayList<String> hList = new ArrayList<String>();
	
	waitForNewAddHost( type );

	
	HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
	hList = getAllDomainsNeedQueryList(type);
	if( null == hList ){
		return;
	}

	if(  !hList.isEmpty()  ){
		
		int addhostCycs = 0;
		// 30 hosts give parts 0 (29 hosts) and 1 (1 host). 58 hosts give parts 0, 1 and 2, and
		// part 2 is empty.
		int addhostNum = hList.size() / 29;
		addhostCycs = addhostNum;
		
		for( int part = 0; part <= addhostCycs; ++part ){
			final int counts = 29;
			int ip_index = 0;
			String addhosts = "";
			for(  int i = part * counts ;ip_index < counts && (i+ip_index)<hList.size() ; ++ip_index ){
				if( ip_index > 0 ){
					addhosts += "\n";
				}
				addhosts += hList.get(i+ip_index);
			}
			// An empty group ends the whole run; this happens for the extra part when the size is
			// an exact multiple of 29.
			if( addhosts.equals("") ){
				return ;
			}

			
			HttpDnsLog.Logd( "httpdns", "Args is "+addhosts+"----ThreadType--- "+type);
			boolean need_mend = false;
			
			// Code 0 also moves to the next attempt, with need_mend unchanged.
			for( int i = 0; i < MAX_RETRY_COUNT; ++i ){
				if( !hdArgs.canHttpDnsQuery() ){	//如果本地已经被屏蔽，没网络请求权限，返回
					return ;
				}
				int code = HttpDnsTools.sendOneNetworkRequest( i, addhosts, type, hList, need_mend );
				if( code == 1 ){
					break;
				}else if( code == 2 ){
					need_mend = true;
					continue;
				}
			}
			
		}
		
    }
}

/**
 * Does nothing until hdArgs.ready is set. READ parses the stored file with source 2. WRITE is
 * throttled: after 3 or more writes, a new write needs more than 300 s since the last one, so 4
 * writes with the last one 120 s ago is skipped.
 */
public static void storageHandler( ThreadType type ){
	
	HttpDnsArgs hdArgs = HttpDnsArgs.getInstance();
	
	if( !hdArgs.ready.get() ){
		return;
	}
	if( type == ThreadType.HTTPDNSFILE_READ ){						//文件读取
		String fileAnswer =  HttpDnsStorage.getInstance().read();
		if( null == fileAnswer ){
			return ;
		}
		HttpDnsTools.answerJsonReslove( fileAnswer, 2L );
	}else if( type == ThreadType.HTTPDNSFILE_WRITE ){				//文件写入
		HttpDnsStorage storage = HttpDnsStorage.getInstance();
		if( storage == null ){
			return;
		}
		final long lastWriteTime = storage.getLastWriteTime();
		final long nowTime = System.currentTimeMillis();
		final long deltaTime = (nowTime - lastWriteTime) / 1000;
		final boolean isEnoughTimeToWrite = deltaTime > 300;
		final boolean isEnoughCountToWrite = storage.getWriteFileCount() >= 3;
		if( isEnoughCountToWrite && !isEnoughTimeToWrite ){
			return;
		}
		String localJson = HttpDnsTools.buildJsonFromLocal();
		if( null != localJson ){
			storage.write( localJson );
		}		
	}
	
}

/**
 * For new-host runs with fewer than 2 pending hosts, sleeps 1 s before sendRequest reads the list,
 * so hosts added during that second go in the same request. An interrupt only ends the wait early.
 */
public static void waitForNewAddHost(ThreadType type) {
	HttpDnsLog.Loge( "httpdns", "启动新域名解析线程   name "+Thread.currentThread().getName()+" id:"+Thread.currentThread().getId());
	if( type == ThreadType.HTTPDNSREQUEST_NEWADD ){
		try {
			if( HttpDnsCacheTable.getInstance().queryHostNumber() < 2 ){
				Thread.sleep(1000L);
			}
		}catch ( InterruptedException e) {
			if(HttpDnsArgs.isDebug()){
				e.printStackTrace();
			}
		}
	}
}



}
