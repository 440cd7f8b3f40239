/*
 * Inflates a text view from a layout resource for one activity and shows any string passed to
 * showInfo in it. textView exposes the view so that a caller can add it to a window.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.taobao.android.applicationmonitor.impl.R;

public class ActivityConsole implements IConsole{

    public TextView consoleView;

    public ActivityConsole(Activity context){
        // The view is inflated with no parent, so it stays detached until a caller adds it to a
        // hierarchy.
        consoleView = (TextView) LayoutInflater.from(context).inflate(R.layout.console_text,null,false);
        consoleView.setTag(-1*(300+7),"INVALID");
        // The view is turned off for input and clicks, so it only displays text.
        consoleView.setEnabled(false);
        consoleView.setClickable(false);
        consoleView.setLongClickable(false);
    }

    @Override
    public void showInfo(String info) {
        consoleView.setText(info);
    }

    public TextView textView(){
        return consoleView;
    }
}
