/*
 * Appends the message's toString plus a newline to a file named APM_ONLINE. The file sits in a
 * directory named after the app package under external storage, and each message is written on a
 * new thread. write ignores null messages and does nothing while DynamicConstants.needFileLog is
 * false.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.os.Environment;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.Global;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempFileWriter {

    public static Runnable createWriteTask(final Object msg){
        return new Runnable(){
            @Override
            public void run() {
                String packageName = Global.instance().context().getPackageName();
                RandomAccessFile rf = null;
                try {
                    File root = Environment.getExternalStorageDirectory();
                    File printF = new File(root,packageName);
                    if (!printF.exists()){
                        // The result of mkdir is not checked; if the directory is still missing,
                        // createNewFile throws an IOException, which the catch below prints.
                        printF.mkdir();
                    }
                    // The leading slash still resolves to a child of the package directory.
                    File f = new File(printF,"/APM_ONLINE");
                    if (!f.exists()){
                        f.createNewFile();
                    }
                    rf = new RandomAccessFile(f, "rw");
                    // The class-wide lock keeps seek and write together, so lines from concurrent
                    // threads in this process do not interleave.
                    synchronized (TempFileWriter.class) {
                        // Seeking to the current length makes each write append instead of
                        // overwriting from offset 0.
                        rf.seek(rf.length());

                        rf.write((msg.toString()+"\n").getBytes());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if(rf!=null){
                        try {
                            rf.close();
                        }catch (Exception e){
                        }
                    }
                }
            }
        };
    }

    public static void write(Object msg){
        if(msg==null){
            return;
        }
        if(!DynamicConstants.needFileLog) {
            return;
        }
        // Each call gets its own thread, so lines from separate calls can land in any order.
        new Thread(createWriteTask(msg)).start();
    }


}
