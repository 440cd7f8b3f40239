/*
 * Turns a list of picked album images into Image results for one listener. In artwork mode it
 * copies each path across unchanged and reports at once. Otherwise it shows a progress dialog and
 * runs one CompressImageTask per image on a shared pool. It collects the results under a lock
 * until every task has reported, then sorts them, reports them and hides the dialog.
 */
package com.taobao.android.pissarro.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taobao.android.pissarro.PissarroManager;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.util.CollectionUtils2;
import com.taobao.android.pissarro.view.ProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CompressTaskManager {
    /**
     * Shared by all instances. Because the queue is unbounded, the pool grows to four threads and
     * any further tasks wait in the queue instead of adding threads.
     */
    final static ExecutorService executor=new ThreadPoolExecutor(4,200,10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),new NamedThreadFactory("pissarro-compressmanger-pool"));
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Guards the shared result list, since several task callbacks may add to it.
     */
    private Object lock=new Object();

    public CompressTaskManager(Context context){
        this.context=context;
        progressDialog=new ProgressDialog(context);
    }

    public void startCompress(List<MediaImage> imageList, final OnCompressListener listener){
        // When the list is empty by CollectionUtils2.isEmpty, nothing runs and the listener is
        // never called.
        if (!CollectionUtils2.isEmpty(imageList)){
            final List<Image> compressed=new ArrayList<>();
            // Artwork mode calls the listener synchronously and never shows the dialog.
            if (PissarroManager.instance().isArtwork()){
                for (MediaImage mediaImage:imageList){
                    Image image=new Image();
                    image.setPath(mediaImage.getPath());
                    compressed.add(image);
                }
                listener.onComplete(compressed);
                Log.i(PissarroManager.TAG,"artwork mode = "+compressed);
            }else {
                progressDialog.show();
                final int count=imageList.size();
                for (int i=0;i<imageList.size();i++){
                    final MediaImage mediaImage=imageList.get(i);
                    // Sequence records the input position so results can be put back in order
                    // after tasks finish in any order.
                    mediaImage.setSequence(i);
                    CompressImageTask compressImageTask=new CompressImageTask(context){
                        @Override
                        protected void onPostExecute(Object o) {
                            handleResult((Image)o);
                        }

                        protected void handleResult(Image image) {
                            super.onPostExecute(image);

                            synchronized (CompressTaskManager.this.lock) {
                                compressed.add(image);
                                // Completion is detected by count: with three images, only the
                                // result that makes the list size three triggers the sort and the
                                // callback.
                                if (compressed.size() == count) {
                                    Collections.sort(compressed);
                                    listener.onComplete(compressed);
                                    // The dialog is dismissed only when the context is an Activity
                                    // that is not finishing.
                                    if (CompressTaskManager.this.context instanceof Activity
                                            && !((Activity) CompressTaskManager.this.context).isFinishing()) {
                                        CompressTaskManager.this.dismissProgress();
                                    }
                                }
                            }
                        }
                    };
                    compressImageTask.executeOnExecutor(executor,mediaImage);
                }

            }
        }
    }

    private void dismissProgress(){
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }



    public interface OnCompressListener{
        void onComplete(List<Image> images);
    }

}
