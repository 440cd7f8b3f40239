/*
 * Lists the lines of the current app's log file, one row per line. Rows containing error, fail or
 * crash, in any letter case, are red, and all other rows are white. The file is the LOG file
 * inside a folder in the context's cache directory; the folder is named by the MD5 of the fixed
 * string currentApp. onCreateView attaches the adapter right after starting a background read, so
 * the list first shows what result already holds and refreshes once showLogs fills result on the
 * main thread.
 */
package com.alibaba.triver.triver_tools.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.file.Md5Utils;
import com.alibaba.triver.triver_tools.ToolsResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogcatViewerFragment extends Fragment {

    private static final String TAG = "LogcatViewerFragment";
    /**
     * The lines read by the background load replace this list on the main thread, and the adapter
     * reads it. The adapter is notified after the load finishes.
     */
    private List<String> result = new ArrayList<>();
    /**
     * Creates the fragment with an empty arguments Bundle; the log path is fixed, so no arguments
     * are needed.
     */
    public static LogcatViewerFragment newInstance() {
        Bundle args = new Bundle();
        LogcatViewerFragment fragment = new LogcatViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(ToolsResources.layout.triver_fragment_logcat_viewer, container, false);
        RecyclerView recyclerView = contentView.findViewById(ToolsResources.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The read is started before the adapter is attached and finishes later, so the notify
        // below renders the current contents of result, which are empty on a fresh fragment.
        generateResult();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return contentView;
    }

    /**
     * The item count and row text come straight from result, so result is changed only on the main
     * thread, followed by a notify.
     */
    RecyclerView.Adapter adapter = new RecyclerView.Adapter<LogViewHolder>() {
        @NonNull
        @Override
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(ToolsResources.layout.triver_analyzer_item,parent,false);
            LogViewHolder logViewHolder = new LogViewHolder(itemView);
            return logViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder logViewHolder, int i) {
            String logStr = result.get(i);
            // Each check lowercases the line, so ERROR, Failed and Crash all make the row red.
            // White is set explicitly because recycled holders keep the color of their previous
            // row.
            if(logStr.toLowerCase().contains("error") || logStr.toLowerCase().contains("fail") || logStr.toLowerCase().contains("crash")){
                logViewHolder.subContent.setTextColor(Color.RED);
            }else{
                logViewHolder.subContent.setTextColor(Color.WHITE);
            }
            logViewHolder.subContent.setText(logStr);
        }

        @Override
        public int getItemCount() {
            return result.size();
        }
    };

    /**
     * Reuses the shared analyzer item layout but hides its title and status icon, so only the
     * sub-content text shows the log line.
     */
    class LogViewHolder extends RecyclerView.ViewHolder{

        public TextView desc;
        public ImageView status;
        public TextView subContent;
        public LogViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(ToolsResources.id.content);
            status = itemView.findViewById(ToolsResources.id.status);
            status.setVisibility(View.GONE);
            subContent = itemView.findViewById(ToolsResources.id.sub_content);
            desc.setVisibility(View.GONE);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void generateResult(){
       // The cache directory is captured as a final local on the calling thread, so the background
       // read never calls getContext.
       final File cacheDir = getContext().getCacheDir();
       new AsyncTask<Void,Void,List<String>>(){

           @Override
           protected List<String> doInBackground(Void... voids) {
               List<String> logResult = loadLogs(voids);
               return logResult;
           }

           @Override
           protected void onPostExecute(List<String> logResult) {
                showLogs(logResult);
           }

           protected List<String> loadLogs(Void... vs){
               // Builds the path cacheDir/<MD5 of currentApp>/LOG. The folder name is the same on
               // every run because it hashes a constant.
               File currentApp = new File(cacheDir + File.separator + Md5Utils.getMD5String("currentApp"));
               File logFile = new File(currentApp,"LOG");
               List<String> lines = new ArrayList<>();
               BufferedReader bufferedReader = null;
               // Any read failure, including a missing file, is printed and swallowed. The lines
               // read so far are still returned (none for a missing file), so the list just shows
               // fewer rows or none.
               try {
                   bufferedReader = new BufferedReader(new FileReader(logFile));
                   String content;
                   while ((content = bufferedReader.readLine()) != null) {
                       lines.add(content);
                   }
               } catch (FileNotFoundException e) {
                   e.printStackTrace();
               } catch (IOException e) {
                   e.printStackTrace();
               }finally {
                   // Closes the reader whether or not reading failed. The reader is null only when
                   // opening the file failed.
                   if (bufferedReader != null) {
                       try {
                           bufferedReader.close();
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                   }
               }
               // Returns a new list, which showLogs copies into the shared field list.
               return lines;
           }

           protected void showLogs(List<String> logResult){
               // Clears and refills the list object the adapter already holds, so the adapter's
               // reference stays valid.
               result.clear();
               result.addAll(logResult);
               adapter.notifyDataSetChanged();
               super.onPostExecute(logResult);
           }

       }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
