/*
 * Edits which special keys are in use and which are spare, keeping them in keyDeleteList and
 * keyAddList. onCreate seeds both lists with defaults, then either saves those defaults on first
 * run or replaces them with the lists stored in SharedPreferences. In edit mode, tapping a key
 * moves it to the other list and dragging reorders the in-use keys. Tapping Done writes both lists
 * back and marks the result so finish returns RESULT_OK. Changes made in edit mode stay in memory
 * until Done is tapped.
 */
package com.alibaba.aliyun.ssh.org;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardActivity extends AliyunBaseActivity {
    private TextView editText;
    private ImageView closeImageView;
    private LinearLayout keyeditLayout;
    private RecyclerView keyComplete,keyTop,keyDelete,keyAdd;
    private KeyGridAdapter keyCompleteAdapter,keyTopAdapter,keyDeleteAdapter,keyAddAdapter;
    private List<String> keyDeleteList = new ArrayList<>();
    private List<String> keyAddList = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private SharedPreferences delete_sp,add_sp;
    /**
     * size1 and size2 hold the stored list lengths; delete_number and add_number are flags set to
     * 1 once a list has been saved.
     */
    private int size1, size2;
    private int delete_number, add_number;
    /**
     * Set by Done; finish turns it into RESULT_OK.
     */
    private boolean isChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_board);
        editText = findViewById(R.id.edit_text);
        closeImageView = findViewById(R.id.close_imageView);
        keyeditLayout = findViewById(R.id.keyedit_layout);
        keyComplete = findViewById(R.id.key_complete);
        keyTop = findViewById(R.id.key_top);
        keyDelete = findViewById(R.id.key_delete);
        keyAdd = findViewById(R.id.key_add);
        // The label text doubles as the mode state: 编辑 (Edit) means view mode, 完成 (Done) means
        // edit mode.
        editText.setText("编辑");
        keyComplete.setVisibility(View.VISIBLE);
        keyeditLayout.setVisibility(View.GONE);

        // Defaults must be filled before loading, since the first-run branch saves whatever the
        // lists hold at that point.
        keyall();

        delete_sp = getSharedPreferences("keyCommonlyList",MODE_PRIVATE);
        size1 = delete_sp.getInt("keyCommonlyList_size",0);
        delete_number = delete_sp.getInt("delete_number",0);
        // Size 0 with flag 0 means nothing has ever been saved, so the defaults are written. A
        // saved empty list has flag 1 and loads as empty instead of reverting to defaults.
        if (size1 == 0 && delete_number == 0){
            deleteArray(keyDeleteList);
        }else {
            // A new list replaces the defaults; the adapters are built after this so they receive
            // the loaded lists.
            keyDeleteList = new ArrayList<>();
            for (int i = 0; i < size1; i++){
                // Reads exactly size entries; a missing key yields null.
                String data = delete_sp.getString("keyCommonlyList_" + i, null);
                keyDeleteList.add(data);
            }
        }
        add_sp = getSharedPreferences("keyAddList",MODE_PRIVATE);
        size2 = add_sp.getInt("keyAddList_size",0);
        add_number = add_sp.getInt("add_number",0);
        if (size2 == 0 && add_number == 0){
            add_Array(keyAddList);
        }else {
            keyAddList = new ArrayList<>();
            for (int i = 0; i < size2; i++){
                String data = add_sp.getString("keyAddList_" + i, null);
                keyAddList.add(data);
            }
        }

        // Three adapters get keyDeleteList, so changes to it show in the full grid, the top strip
        // and the edit grid once each is notified.
        keyCompleteAdapter = new KeyGridAdapter(this, keyDeleteList, 1);
        keyTopAdapter = new KeyGridAdapter(this, keyDeleteList, 1);
        keyDeleteAdapter = new KeyGridAdapter(this, keyDeleteList, 2);
        keyAddAdapter = new KeyGridAdapter(this, keyAddList, 3);

        // Five-column vertical grids for the three key grids; keyTop below uses a horizontal list
        // instead.
        GridLayoutManager mGridLayout1 = new GridLayoutManager(this, 5,
                LinearLayoutManager.VERTICAL,false);
        keyComplete.setLayoutManager(mGridLayout1);
        keyComplete.setAdapter(keyCompleteAdapter);

        GridLayoutManager mGridLayout2 = new GridLayoutManager(this, 5,
                LinearLayoutManager.VERTICAL,false);
        keyDelete.setLayoutManager(mGridLayout2);
        keyDelete.setAdapter(keyDeleteAdapter);

        GridLayoutManager mGridLayout4 = new GridLayoutManager(this, 5,
                LinearLayoutManager.VERTICAL,false);
        keyAdd.setLayoutManager(mGridLayout4);
        keyAdd.setAdapter(keyAddAdapter);

        //拖动排序功能
        KeyItemTouch keyItemTouch = new KeyItemTouch(this, keyDeleteAdapter, keyCompleteAdapter, keyDeleteList);
        itemTouchHelper = new ItemTouchHelper(keyItemTouch);
        itemTouchHelper.attachToRecyclerView(keyDelete);

        LinearLayoutManager mLinearLayout = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,false);
        keyTop.setLayoutManager(mLinearLayout);
        keyTop.setAdapter(keyTopAdapter);

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read once, so after the first branch sets Done the second check
                // still sees the old text and does not run in the same tap.
                String opreate = editText.getText().toString();
                if ("编辑".equals(opreate)){
                    editText.setText("完成");
                    keyComplete.setVisibility(View.GONE);
                    keyeditLayout.setVisibility(View.VISIBLE);
                }
                if ("完成".equals(opreate)){
                    editText.setText("编辑");
                    // Saving happens only here; isChanged is set even if nothing was moved.
                    deleteArray(keyDeleteList);
                    add_Array(keyAddList);
                    keyComplete.setVisibility(View.VISIBLE);
                    keyeditLayout.setVisibility(View.GONE);
                    keyCompleteAdapter.notifyDataSetChanged();
                    keyTopAdapter.notifyDataSetChanged();
                    isChanged = true;
                }
            }
        });
        onClickDelete();
        onClickAdd();
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Stores the size, sets the saved flag to 1 and writes one string per index, committing
     * synchronously. Entries past the new size are not removed: shrinking from 12 to 11 leaves
     * keyAddList_11 stored, but loading reads only size entries so it is ignored.
     */
    public void add_Array(List<String> keyAddList) {
        add_sp = getSharedPreferences("keyAddList",MODE_PRIVATE);
        SharedPreferences.Editor editor1 = add_sp.edit();
        int size1 = keyAddList.size();
        editor1.putInt("keyAddList_size", keyAddList.size());
        editor1.putInt("add_number", 1);
        for (int i = 0; i<size1; i++){
            editor1.putString("keyAddList_" + i, keyAddList.get(i));
        }
        editor1.commit();
    }

    /**
     * Same layout as add_Array under keyCommonlyList: the size, the flag delete_number set to 1,
     * and one keyCommonlyList_i string per index.
     */
    public void deleteArray(List<String> keyDeleteList) {
        delete_sp = getSharedPreferences("keyCommonlyList",MODE_PRIVATE);
        SharedPreferences.Editor editor2 = delete_sp.edit();
        int size2 = keyDeleteList.size();
        editor2.putInt("keyCommonlyList_size", keyDeleteList.size());
        editor2.putInt("delete_number", 1);
        for (int i = 0; i < size2; i++){
            editor2.putString("keyCommonlyList_" + i, keyDeleteList.get(i));
        }
        editor2.commit();
    }

    @Override
    public void finish() {
      if (isChanged) {
        setResult(RESULT_OK, null);
      } else {
        setResult(RESULT_CANCELED, null);
      }
      super.finish();
    }

    /**
     * Appends 13 default in-use keys, and F1 to F12 as spare keys; runs once in onCreate before
     * saved lists are loaded.
     */
    public void keyall() {
        keyDeleteList.add("ESC");
        keyDeleteList.add("CTRL");
        keyDeleteList.add("-");
        keyDeleteList.add("⬆");
        keyDeleteList.add("TAB");
        keyDeleteList.add("/");
        keyDeleteList.add("⬅");
        keyDeleteList.add("⬇");
        keyDeleteList.add("➡");
        keyDeleteList.add("HOME");
        keyDeleteList.add("END");
        keyDeleteList.add("PGUP");
        keyDeleteList.add("PGDN");

        keyAddList.add("F1");
        keyAddList.add("F2");
        keyAddList.add("F3");
        keyAddList.add("F4");
        keyAddList.add("F5");
        keyAddList.add("F6");
        keyAddList.add("F7");
        keyAddList.add("F8");
        keyAddList.add("F9");
        keyAddList.add("F10");
        keyAddList.add("F11");
        keyAddList.add("F12");
    }

    /**
     * Tapping an in-use key in the edit grid moves it to the end of the spare list. The value is
     * read before removeData so the removed key is captured. keyTop is refreshed because it shows
     * keyDeleteList, while keyComplete waits for Done.
     */
    public void onClickDelete() {
        keyDeleteAdapter.setOnItemClickListener(new KeyGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击特殊键盘中某一项，点击回调
                String data = keyDeleteList.get(position);
                keyDeleteAdapter.removeData(position);
                keyAddAdapter.addData(keyAddList.size(), data);
                keyTopAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reverse of onClickDelete: a spare key moves to the end of the in-use list, which keyTop
     * reflects immediately.
     */
    public void onClickAdd() {
        keyAddAdapter.setOnItemClickListener(new KeyGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击特殊键盘中某一项，点击回调
                String data = keyAddList.get(position);
                keyAddAdapter.removeData(position);
                keyDeleteAdapter.addData(keyDeleteList.size(), data);
                keyTopAdapter.notifyDataSetChanged();

            }
        });
    }
}
