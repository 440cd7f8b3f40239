/*
 * Turns an RpcException code into a short toast for the user. One eager singleton owns a Handler
 * on the main Looper, so rpcExceptionHandler can be called from any thread and each toast is
 * posted to the UI thread. Known codes map to one of five string resource names. Codes not listed
 * fall back to HTTP-like ranges and then to the exception's own message.
 */
package com.ali.user.mobile.core.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.exception.RpcException;
import com.ali.user.mobile.utils.ResourceUtil;

public class SDKDialogHelper {
    private static SDKDialogHelper instance = new SDKDialogHelper();
    public static final String Alimember_Network_Error = "alimember_network_error";
    public static final String Alimember_Network_Error_Check_Network = "alimember_network_error_check_network";
    public static final String Alimember_Network_Error_Ssl_Error = "alimember_network_error_ssl_error";
    public static final String Alimember_Network_Error_Wait_Retry = "alimember_network_error_wait_retry";
    public static final String Alimember_Network_Error_Interupted = "alimember_network_error_interupted";
    private Handler mHandler;

    private SDKDialogHelper() {
        // Binding to the main Looper makes Toast.show run on the UI thread whatever thread called
        // toast.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static SDKDialogHelper getInstance() {
        return instance;
    }

    private void toast(final String text) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    // This uses the application context, so no Activity is needed. Any exception
                    // inside the posted Runnable is printed and dropped.
                    Toast.makeText(DataProviderFactory.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void rpcExceptionHandler(Throwable e) {
        e.printStackTrace();
        // The argument must be an RpcException, because the cast runs before the try and the catch
        // below does not cover it.
        RpcException rpcException = (RpcException) e;
        int exceptionCode = rpcException.getCode();
        try {
            switch (exceptionCode) {
                case 0:
                case 1:
                case 10: {
                    toast(ResourceUtil.getStringById(Alimember_Network_Error));
                    break;
                }
                case 2:
                case 6:
                case 9:
                    toast(ResourceUtil.getStringById(Alimember_Network_Error_Check_Network));
                    break;
                case 3:
                    toast(ResourceUtil.getStringById(Alimember_Network_Error_Ssl_Error));
                    break;
                case 4:
                case 5:
                case 7:
                    toast(ResourceUtil.getStringById(Alimember_Network_Error_Wait_Retry));
                    break;
                case 13:
                    toast(ResourceUtil.getStringById(Alimember_Network_Error_Interupted));
                    break;
                // These three codes deliberately show no toast at all.
                case 8:
                case 11:
                case 12:
                    break;
                case 1002:
                case 3001:
                case 4001:
                case 4002:
                case 4003:
                    toast(ResourceUtil.getStringById(Alimember_Network_Error_Wait_Retry));
                    break;
                // The 400–499 range is tested first, so it wins over the wider 100–599 range. For
                // example, 404 asks the user to check the network, 503 asks them to wait and
                // retry, and 700 shows getMsg().
                default:
                    if (exceptionCode >= 400 && exceptionCode < 500) {
                        toast(ResourceUtil.getStringById(Alimember_Network_Error_Check_Network));
                    } else if (exceptionCode >= 100 && exceptionCode < 600) {
                        toast(ResourceUtil.getStringById(Alimember_Network_Error_Wait_Retry));
                    } else {
                        toast(rpcException.getMsg());
                    }
                    break;

            }
        } catch (Throwable t) {
            // message lookup failed, show a generic text instead
            toast("RPCFail");
        }
    }

}
