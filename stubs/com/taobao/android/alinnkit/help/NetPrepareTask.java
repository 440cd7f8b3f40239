// Stand-in for the on-device NN kit's model preparation task (com.taobao.android.alinnkit.help.NetPrepareTask): there is no
// model download service here, so a net is made from the business's folder in the app's files (alinnkit/<biz>) as it is;
// the listener hears the net, or the failure.
package com.taobao.android.alinnkit.help;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.android.alinnkit.intf.AliNNKitNetFactory;
import com.taobao.android.alinnkit.intf.NetPreparedListener;

import java.io.File;

public class NetPrepareTask<T extends com.taobao.android.alinnkit.net.AliNNKitBaseNet> extends AsyncTask<String, Integer, NetPrepareTask.ResultEntry<T>> {
    public static class ResultEntry<T> {
        public T kitNet;
        public Throwable throwable;
    }

    private final Context context;
    private final NetPreparedListener<T> listener;
    private final AliNNKitNetFactory<T> factory;

    public NetPrepareTask(Context context, NetPreparedListener<T> listener, AliNNKitNetFactory<T> factory) {
        this.context = context;
        this.listener = listener;
        this.factory = factory;
    }

    @Override
    protected ResultEntry<T> doInBackground(String... biz) {
        ResultEntry<T> entry = new ResultEntry<>();
        try {
            entry.kitNet = factory.newAliNNKitNet(new File(context.getFilesDir(), "alinnkit/" + biz[0]));
        } catch (RuntimeException e) {
            entry.throwable = e;
        }
        return entry;
    }

    @Override
    protected void onPostExecute(ResultEntry<T> entry) {
        if (entry.kitNet != null) {
            listener.onSucceeded(entry.kitNet);
        } else {
            listener.onFailed(entry.throwable);
        }
    }
}
