/*
 * Gives H5 pages two bridge actions: one sends a single UDP datagram whose payload arrives Base64
 * encoded, optionally as a subnet broadcast, and the other reports the SSID of the current Wi-Fi
 * connection. handleEvent routes each action to its private method and logs any throwable they
 * raise. The datagram is sent on a background thread. The broadcast target comes from
 * getBroadcastAddress, which uses isWifiApEnabled to choose between a fixed address and one
 * computed from the DHCP lease, and rethrows failures through sneakyThrow.
 */
package com.alipay.mobile.aompdevice.wifi.h5plugin;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

@Keep
public class H5SendUdpMsgPlugin extends H5SimplePlugin {
    private static final String TAG = "H5SendUdpMsgPlugin";
    public static final String SEND_UDP_MESSAGE = "sendUdpMessage";
    public static final String GET_SSID = "getSSID";

    /**
     * Passed to every PatchProxy.proxy call, including those in the static methods; a result
     * reporting isSupported makes the method return early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onPrepare(H5EventFilter filter) {
        if(PatchProxy.proxy(new Object[]{filter},this, changeQuickRedirect,false,"onPrepare(com.alipay.mobile.h5container.api.H5EventFilter)",new Class[]{H5EventFilter.class},Void.TYPE).isSupported){
            return;
        }
        filter.addAction(SEND_UDP_MESSAGE);
        filter.addAction(GET_SSID);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{event,context},this,changeQuickRedirect,false,"handleEvent(com.alipay.mobile.h5container.api.H5Event,com.alipay.mobile.h5container.api.H5BridgeContext)",new Class[]{H5Event.class,H5BridgeContext.class},Boolean.TYPE);
        if(proxy.isSupported){
            return ((Boolean)proxy.result).booleanValue();
        }
        H5Log.d(TAG,"Enter handleEvent");
        String action = event.getAction();
        // Both branches return true even if the handler threw; a throwable is only logged here.
        if (TextUtils.equals(SEND_UDP_MESSAGE,action)) {
            try {
                sendUdpMessage(event,context);
            }catch(Throwable t){
                H5Log.e(TAG,"sendSocketMessage unknow error. ",t);
            }
            return true;
        }else if (TextUtils.equals(GET_SSID,action)){
            try {
                getSSID(event,context);
            }catch(Throwable t){
                H5Log.e(TAG,"getssid unknow error. ",t);
            }
            return true;
        }

        // Unknown actions are reported as not handled.
        return false;
    }

    private void sendUdpMessage(H5Event event, H5BridgeContext context){
        if(PatchProxy.proxy(new Object[]{event,context},this,changeQuickRedirect,false,"sendUdpMessage(com.alipay.mobile.h5container.api.H5Event,com.alipay.mobile.h5container.api.H5BridgeContext)",new Class[]{H5Event.class,H5BridgeContext.class},Void.TYPE).isSupported){
            return;
        }
        JSONObject param = event.getParam();
        final String ip = H5Utils.getString(param,"ip");
        // The port arrives as a string; a parsed value of 0 is rejected below, along with a
        // missing ip or data.
        final int port = IntStrParser.parse(H5Utils.getString(param,"port"));
        final String data =H5Utils.getString(param,"data");
        String broadcast=H5Utils.getString(param,"broadcast");
        // Broadcast is enabled only when the broadcast parameter parses to a positive number: "1"
        // turns it on, while "0" or an empty string leaves it off.
        boolean needBrodcast=false;
        if(!broadcast.isEmpty()){
            if (IntStrParser.parse(broadcast)>0){
                needBrodcast=true;
            }else{
                needBrodcast=false;
            }
        }
        H5Log.e(TAG,"sendUdpMessage before ip:" + ip + ",port:" + port + ",data:" + data + ",broadcast:" + needBrodcast);
        // Error code 12 is used for every failure this method reports, both here and inside the
        // worker.
        if( ip == null || port == 0 || data == null){
            H5Log.e(TAG,"sendUdpMessage param is empty");
            context.sendError(12,"param is empty");
            return;
        }
        // Copied into a final local so the anonymous Runnable can read it.
        final boolean broadcast1 = needBrodcast;
        // The socket work runs off the main thread, since Android forbids network I/O there and
        // getByName may need a DNS lookup.
        H5Utils.runNotOnMain("IO",new Runnable() {
            @Override
            public void run() {
                if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,"run()",new Class[0],Void.TYPE).isSupported){
                    return;
                }
                DatagramSocket client=null;
                try {
                    // If socket creation fails, the method replies with the error and returns
                    // before any send is tried.
                    client = new DatagramSocket();
                } catch (SocketException e) {
                    H5Log.e(TAG,String.format("sendUdpMessage error : %s", e.toString()),e);
                    context.sendError(12,"exception: "+e.getMessage());
                    return;
                }

                try {
                    // The ip parameter is resolved first even in broadcast mode, where the
                    // computed broadcast address then replaces it.
                    InetAddress local =InetAddress.getByName(ip);

                    if(broadcast1){
                        client.setBroadcast(true);
                        local=getBroadcastAddress(event.getActivity().getApplicationContext());
                    }

                    // The payload must be Base64 text. The decoded bytes, not the text, are what
                    // is sent, so invalid Base64 lands in the catch below.
                    byte[] base64data= Base64.decode(data.getBytes(),Base64.NO_WRAP);
                    H5Log.e(TAG,"sendUdpMessage after ip:" + ip + ",port:" + port + ",data:" + base64data);
                    DatagramPacket sendPacket = new DatagramPacket(base64data,base64data.length,local,port);

                    client.send(sendPacket);

                    // A successful send replies with an empty message field.
                    JSONObject params = new JSONObject();
                    params.put("message","");
                    context.sendBridgeResult(params);
                } catch (Throwable e) {
                    H5Log.e(TAG,String.format("sendSocketMessage error : %s", e.toString()),e);
                    context.sendError(12,"exception: "+e.getMessage());
                }

                // Reached after both the success path and the caught failure path of the send.
                client.close();
            }
        });

    }

    private void getSSID(H5Event event, H5BridgeContext context){
        if(PatchProxy.proxy(new Object[]{event,context},this,changeQuickRedirect,false,"getSSID(com.alipay.mobile.h5container.api.H5Event,com.alipay.mobile.h5container.api.H5BridgeContext)",new Class[]{H5Event.class,H5BridgeContext.class},Void.TYPE).isSupported){
            return;
        }
        // Reads the SSID only while Wi-Fi is enabled; otherwise, or when none is reported, an
        // empty string is returned.
        WifiManager wifiManager = (WifiManager)event.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = (wifiManager.isWifiEnabled()) ? wifiManager.getConnectionInfo().getSSID() : "";
        if (TextUtils.isEmpty(ssid)) {
            ssid = "";
        }else {
            // From API 17, WifiInfo wraps a UTF-8 SSID in double quotes, so "\"Lab\"" becomes Lab;
            // unquoted names pass through unchanged.
            if ((Build.VERSION.SDK_INT >= 17) && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length()-1);
            }
        }
        JSONObject params = new JSONObject();
        params.put("ssid",ssid);
        context.sendBridgeResult(params);
    }

    static public  InetAddress getBroadcastAddress(Context context) {
        try {
            PatchProxyResult proxy=PatchProxy.proxy(new Object[]{context},null,changeQuickRedirect,true,"getBroadcastAddress(android.content.Context)",new Class[]{Context.class},InetAddress.class);
            if(proxy.isSupported){
                return (InetAddress)proxy.result;
            }
            // While isWifiApEnabled reports true, a fixed address is returned and the DHCP lease
            // is not consulted.
            if(isWifiApEnabled(context)){
                return InetAddress.getByName("192.168.43.255");
            }
            WifiManager wifi=(WifiManager)context.getSystemService("wifi");
            DhcpInfo dhcpinfo=wifi.getDhcpInfo();
            // Without DHCP info, the all-ones limited broadcast address is used.
            if(dhcpinfo==null){
                return InetAddress.getByName("255.255.255.255");
            }
            // Keeps the network bits of the address and sets every host bit. For a netmask int of
            // 0x00FFFFFF, ~netmask is 0xFF000000, so only the top byte is forced to 255.
            int broadcast=(dhcpinfo.ipAddress&dhcpinfo.netmask)|~dhcpinfo.netmask;
            byte[] quads=new byte[4];
            // DhcpInfo stores the first octet in the lowest byte, so shifting by k*8 and masking
            // with 255 fills quads in address order. With the mask above, quads[3], the last
            // octet, becomes 255.
            for (int k=0;k<4;k++){
                quads[k] = (byte)(broadcast>>(k*8)&255);
            }
            return InetAddress.getByAddress(quads);
        } catch (Throwable t) {
            // Declaring RuntimeException as the return type lets the caller write throw, so the
            // compiler treats the method as ending here while the original throwable, checked or
            // not, propagates unchanged.
            throw sneakyThrow(t);
        }
    }

    /**
     * Looks up isWifiApEnabled on WifiManager by reflection, since it is not public API. The
     * listed reflection failures are printed and leave the result false.
     */
    static public Boolean isWifiApEnabled(Context context){
        PatchProxyResult proxy=PatchProxy.proxy(new Object[]{context},null,changeQuickRedirect,true,"isWifiApEnabled(android.content.Context)",new Class[]{Context.class},Boolean.class);
        if(proxy.isSupported){
            return (Boolean)proxy.result;
        }
        Boolean res=false;
        try {
            WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            Method method=wifiManager.getClass().getMethod("isWifiApEnabled");
            res=(Boolean)method.invoke(wifiManager);
        }catch (NoSuchMethodException e){
            e.printStackTrace();
        }catch (IllegalAccessException|IllegalArgumentException|InvocationTargetException e){
            e.printStackTrace();
        }
        return res;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so no
        // ClassCastException occurs and the compiler demands no throws clause.
        throw (T) thrown;
    }
}
