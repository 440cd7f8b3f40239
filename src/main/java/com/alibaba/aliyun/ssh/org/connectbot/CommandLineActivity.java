/*
 * Screen for creating or editing a named command line. onCreate reads name, command, orderIndex
 * and id from the intent, and a null name puts the screen in create mode. The save button checks
 * that both fields are non-empty, then sends an insert or an update request through Mercury. On
 * success it shows a toast, sets isChanged and finishes, and the overridden finish() turns
 * isChanged into RESULT_OK or RESULT_CANCELED for the caller. When a request fails, the callbacks
 * only call super, so the screen stays open.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.org.connectbot.paramset.InsertSshContent;
import com.alibaba.aliyun.ssh.org.connectbot.paramset.UpdateSshContent;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommandLineActivity extends AliyunBaseActivity implements View.OnClickListener{
    private TextView title;
    private EditText nameEdit,commandEdit;

    /**
     * stName is the name from the intent; null means create mode and sets both the title and which
     * request is sent.
     */
    private String stName,stCommand;

    //改变返回键的行为的状态变量
    private boolean isChanged = false;

    //修改命令行用的
    private long commandId ;
    /**
     * Position from the intent, -1 when it is missing; it is sent to the server plus one.
     */
    private int orderIndex ;

    List<HashMap<String,String>> list = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These intent extras are the only way the screen learns whether it is editing, so a
        // caller must pass "name" to get edit mode.
        stName = getIntent().getStringExtra("name");
        stCommand = getIntent().getStringExtra("command");
        orderIndex = getIntent().getIntExtra("orderIndex",-1);
        commandId = getIntent().getLongExtra("id",-1);
        setContentView(R.layout.activity_command_line);
        ImageView back = findViewById(R.id.back_imageView);
        TextView command_even = findViewById(R.id.command_even);
        title = findViewById(R.id.title);
        if (stName == null){
            title.setText("新建命令行");
        }else {
            title.setText("编辑命令行");
        }
        nameEdit = findViewById(R.id.name_edit);
        commandEdit = findViewById(R.id.command_edit);
        nameEdit.setText(stName);
        commandEdit.setText(stCommand);
        back.setOnClickListener(this);
        command_even.setOnClickListener(this);

    }
    private void addCommandLine(String title,String detail){
        InsertSshContent params = new InsertSshContent();
        params.title = title;
        params.content = detail;
        // The insert request carries only title and content; the server assigns the id.
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(params.appName(), params.action(), params.buildJsonParams()), Conditions.make(true, true, false),
                new GenericsCallback() {
                    @Override
                    public void onSuccess(Object rawData) {
                        // isChanged must be set before finish(), since the overridden finish()
                        // reads it to choose the result code.
                        super.onSuccess(rawData);
                        Toast.makeText(CommandLineActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        isChanged = true;
                        CommandLineActivity.this.finish();
                    }

                    @Override
                    public void onFail(Object errorData) {
                        super.onFail(errorData);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }
                });
    }
    private void updateCommandLine(String title,String detail){
        UpdateSshContent params = new UpdateSshContent();
        params.id = commandId;
        params.title = title;
        params.content = detail;
        // Shifted by one for the request: an orderIndex of 2 is sent as 3, and a missing extra
        // (-1) is sent as 0.
        params.orderIndex = orderIndex + 1;
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(params.appName(), params.action(), params.buildJsonParams()), Conditions.make(true, true, true),
                new GenericsCallback() {
                    @Override
                    public void onSuccess(Object rawData) {
                        super.onSuccess(rawData);
                        Toast.makeText(CommandLineActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        isChanged = true;
                        CommandLineActivity.this.finish();
                    }

                    @Override
                    public void onFail(Object errorData) {
                        super.onFail(errorData);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.back_imageView){
            finish();
        }else if(view.getId() == R.id.command_even){
            String name = nameEdit.getText().toString();
            String command = commandEdit.getText().toString();
            //判断名字不能为空
            if(name.isEmpty() || command.isEmpty()){
                Toast.makeText(this, "名称或命令行不能为空", Toast.LENGTH_SHORT).show();
            }else {

                // The mode comes from the name in the intent, not from the edit field, so renaming
                // in edit mode still sends an update.
                if(stName == null){
                    addCommandLine(name,command);
                }else {
                    //本身命令不为空 就是 修改
                    updateCommandLine(name,command);
                }


            }
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set only after a successful add or update; the back arrow and the system
        // back both end up here with RESULT_CANCELED.
        if (isChanged) {
            setResult(RESULT_OK, null);
        }else{
            setResult(RESULT_CANCELED, null);
        }
        super.finish();
    }
}
