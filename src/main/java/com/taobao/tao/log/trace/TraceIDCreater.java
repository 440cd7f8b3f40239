/*
 * Builds trace IDs by joining the device ID, a server-aligned timestamp, a four-digit counter, the
 * type character 'C' and four digits of the process ID. One shared instance is used, and both
 * methods are synchronized on it. setBaseData must run before getTraceID, or the device and
 * process parts come out as "null".
 */
package com.taobao.tao.log.trace;

import java.util.concurrent.atomic.AtomicInteger;

public final class TraceIDCreater {

    private long mServiceTimestamp;
    private long mClientTimestamp;
    private AtomicInteger mAtomic = new AtomicInteger(1);
    private String mDevicesID;
    private String mProcessID;
    private char mType = 'C';


    public static TraceIDCreater getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        //SingleTon
        private static final TraceIDCreater INSTANCE = new TraceIDCreater();
    }

    public final synchronized String getTraceID(){
        StringBuilder traceID = new StringBuilder();
        traceID.append(mDevicesID);
        long currentTimeMs = System.currentTimeMillis();
        // The server time given at setBaseData is moved forward by the client time elapsed since
        // then; e.g. service 1000, client 400 and now 700 give 1300.
        long timestamp = mServiceTimestamp + (currentTimeMs - mClientTimestamp);
        traceID.append(Long.toString(timestamp));

        int index = mAtomic.getAndIncrement();
        // The counter runs from 1 to 9999; the call that reads 10000 resets it and uses 1 instead.
        if (index > 9999){
            mAtomic.set(1);
            index = mAtomic.getAndIncrement();
        }
        String indexString = Integer.toString(index);
        // Left-pads with zeros to four digits, so 7 becomes "0007".
        if (indexString.length() < 4){
            while (4 > indexString.length()){
                indexString = "0" + indexString;
            }
        }
        traceID.append(indexString);
        traceID.append(mType);
        traceID.append(mProcessID);

        return traceID.toString();
    }

    public final synchronized TraceIDCreater setBaseData(String deviceID,long serviceTimestamp){
        mServiceTimestamp = serviceTimestamp;
        mClientTimestamp = System.currentTimeMillis();
        this.mDevicesID = deviceID;
        this.mProcessID = Integer.toString(android.os.Process.myPid());
        // Keeps exactly four digits of the pid: 123456 becomes "3456", and 12 becomes "0012".
        if (mProcessID.length() > 4){
            mProcessID = mProcessID.substring(mProcessID.length()-4);
        }else if (mProcessID.length() < 4){
            while (4 > mProcessID.length()){
                mProcessID = "0" + mProcessID;
            }
        }
        return this;
    }
}
