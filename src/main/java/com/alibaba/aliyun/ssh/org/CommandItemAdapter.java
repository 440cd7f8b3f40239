/*
 * Shows saved SSH command snippets as swipe-to-reveal rows and keeps them in step with the console
 * backend. Tapping a row's name or command text hands the command text to the OnItemClickListener.
 * The delete button sends a DeleteSshContent request through Mercury and drops the row only on
 * success. The more button opens an edit action sheet that starts CommandLineActivity through the
 * supplied launcher. Drag moves reorder the list and send UpdateSshContent for the two affected
 * positions. All of this reads and mutates the list given to setCommandItemList, which must be set
 * before rows are bound or looked up.
 */
package com.alibaba.aliyun.ssh.org;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.org.connectbot.CommandLineActivity;
import com.alibaba.aliyun.ssh.org.connectbot.ConsoleActivity;
import com.alibaba.aliyun.ssh.org.connectbot.entity.SelectSshContentResult;
import com.alibaba.aliyun.ssh.org.connectbot.paramset.DeleteSshContent;
import com.alibaba.aliyun.ssh.org.connectbot.paramset.UpdateSshContent;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter;
import com.alibaba.aliyun.uikit.swipelayout.SwipeRevealLayout;
import com.alibaba.aliyun.uikit.swipelayout.ViewBinderHelper;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;

public class CommandItemAdapter extends RecyclerView.Adapter<CommandItemAdapter.KeyGridHolder>implements ItemTouchHelperAdapter {
    /**
     * Inflates rows and builds the edit intent; the more button also uses it as the host activity
     * for the action sheet.
     */
    private Context mContext;

    /**
     * Intent extra keys for the title and command text handed to CommandLineActivity when a row is
     * edited.
     */
    public static final String KEY_NAME ="name";
    public static final String KEY_COMMAND ="command";

    private OnItemClickListener onItemClickListener;

    private ViewBinderHelper binderHelper = new ViewBinderHelper();

    /**
     * Must be set through setCommandResultLauncher before a row's edit action is tapped, since the
     * edit handler launches through it directly.
     */
    private ActivityResultLauncher<Intent> commandResultLauncher;

    private List<SelectSshContentResult.Model> commandItemList;

    public CommandItemAdapter(Context context){
        mContext = context;
        // Only one row's swipe menu may be open at a time.
        binderHelper.setOpenOnlyOne(true);
    }

    /**
     * 按钮点击回调的接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, String commandLine);
    }

    /**
     * Restores which rows were swiped open; states are keyed by the item id strings passed to bind
     * in onBindViewHolder.
     */
    public void restoreStates(Bundle savedStates) {
        binderHelper.restoreStates(savedStates);
    }

    /**
     * Call from the host's state-saving callback so open swipe rows can be restored after
     * recreation.
     */
    public void saveStates(Bundle outState) {
        binderHelper.saveStates(outState);
    }

    /**
     * Keeps the caller's list by reference, so later deletes and drag moves alter that same list;
     * a full rebind then shows the new data.
     */
    public void setCommandItemList(List<SelectSshContentResult.Model> commandItemList) {
        this.commandItemList = commandItemList;
        notifyDataSetChanged();
    }

    public void setCommandResultLauncher(ActivityResultLauncher<Intent> commandResultLauncher) {
        this.commandResultLauncher = commandResultLauncher;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class KeyGridHolder extends RecyclerView.ViewHolder {
        ImageView commandImage;
        TextView commandName;
        TextView commandLine;
        SwipeRevealLayout swipeRevealLayout;

        public KeyGridHolder(@NonNull View itemView) {
            super(itemView);
            commandImage = itemView.findViewById(R.id.command_image);
            commandName = itemView.findViewById(R.id.command_name);
            commandLine = itemView.findViewById(R.id.command_line);
            swipeRevealLayout = itemView.findViewById(R.id.swipe);
        }
    }

    @NonNull
    @Override
    public KeyGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.command_item, parent, false);
        KeyGridHolder holder = new KeyGridHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A list that has not been set yet shows as zero rows.
        return commandItemList == null ? 0 : commandItemList.size();
    }

    /**
     * Returns null for an out-of-range position such as -1 or size(); unlike getItemCount it needs
     * the list to have been set.
     */
    public SelectSshContentResult.Model getItem(int position){
        if(position < 0 || position >= commandItemList.size()){
            return null;
        }
        return commandItemList.get(position);
    }

    /**
     * Passes the command text (content), not the title, and does nothing when no listener is
     * registered.
     */
    private void commendAction(View view, SelectSshContentResult.Model commandItem) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(view, commandItem.content);
    }

    /**
     * Removes the command on the server first; the local list changes only in onSuccess, so a
     * failed or thrown request leaves the row in place.
     */
    private void deleteCommandLine(long id, int position) {
        DeleteSshContent deleteSshContent = new DeleteSshContent();
        deleteSshContent.id = id;
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(deleteSshContent.appName(), deleteSshContent.action(), deleteSshContent.buildJsonParams()),
                Conditions.make(true, true, true), new GenericsCallback<Object>(){

                    @Override
                    public void onException(HandlerException handlerException) {
                        super.onException(handlerException);
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        // Looks up the row's current position by id, since rows may have moved.
                        int index = indexOfId(id);
                        // A negative index means the id is no longer in the list, for example
                        // after setCommandItemList replaced it, so nothing is removed.
                        if (index >= 0) {
                            commandItemList.remove(index);
                            notifyItemRemoved(index);
                        }
                        // The full rebind also refreshes the item and position captured by every
                        // visible row's click listeners.
                        notifyDataSetChanged();
                    }
                }
        );
    }

    /**
     * Linear scan by id; returns the first match, or -1 when no item has that id.
     */
    private int indexOfId(long id) {
        for (int i = 0; i < commandItemList.size(); i++) {
            if (commandItemList.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Resends the item's id, title and content unchanged with a new orderIndex; the server reply
     * is not used and the local list is not touched.
     */
    private void updateSshContent(SelectSshContentResult.Model data, int orderIndex){
        UpdateSshContent content = new UpdateSshContent();
        content.id = data.id;
        content.title = data.title;
        content.content = data.content;
        content.orderIndex = orderIndex;
        Mercury.getInstance().fetchData(new OneConsoleContainerRequest(content.appName(), content.action(), content.buildJsonParams()),
                Conditions.make(true, true, true), new GenericsCallback<Object>(){

                    @Override
                    public void onException(HandlerException handlerException) {
                        super.onException(handlerException);
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                    }
                }
        );
    }

    @Override
    public boolean onItemMove(int srcPosition, int targetPosition) {
        SelectSshContentResult.Model item = commandItemList.remove(srcPosition);
        if(item != null){
            commandItemList.add(targetPosition, item);
        }
        // The view is told of the move before the server updates are sent, so the row moves at
        // once whatever the requests return.
        notifyItemMoved(srcPosition, targetPosition);
        updateSshContent(commandItemList.get(srcPosition), srcPosition + 1);
        updateSshContent(commandItemList.get(targetPosition), targetPosition + 1);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull KeyGridHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.commandImage.setImageResource(R.drawable.ic_command_default);     //图片
        holder.commandName.setText(commandItemList.get(position).title);         //名称
        holder.commandLine.setText(commandItemList.get(position).content);

        final SelectSshContentResult.Model commandItem = commandItemList.get(position);
        // Swipe state is keyed by item id rather than position, so a recycled view does not
        // inherit another row's open state.
        binderHelper.bind(holder.swipeRevealLayout, String.valueOf(commandItem.id));

        // Name and command text both run the same action with this row's item.
        holder.itemView.findViewById(R.id.command_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commendAction(v, commandItem);
            }
        });

        holder.itemView.findViewById(R.id.command_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commendAction(v, commandItem);
            }
        });

        holder.itemView.findViewById(R.id.delete_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the revealed delete button right away, before the asynchronous delete
                // finishes.
                binderHelper.closeLayout(String.valueOf(commandItem.id));
                //删除命令
                deleteCommandLine(commandItem.id, position);
            }
        });

        holder.itemView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A single Edit entry with id 1; the chosen index is not examined, so any
                // selection opens the editor.
                List<UIActionSheet.ActionSheetItem> extendActions = new ArrayList<UIActionSheet.ActionSheetItem>(){
                    {
                        add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.ssh_action_edit), UIActionSheet.COLOR_NORMAL, 1));
                    }
                };
                // The cast requires mContext to be a ConsoleActivity, otherwise the tap throws
                // ClassCastException.
                AliyunUI.makeExtendActionSheet((ConsoleActivity) mContext, "", extendActions, new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int index, int position1) {
                        //初始化一个显式Intent对象
                        Intent commandIntent = new Intent(mContext, CommandLineActivity.class);
                        //使用putExtra()方法打包需要传递的数据
                        commandIntent.putExtra(KEY_NAME, commandItem.title);
                        commandIntent.putExtra(KEY_COMMAND, commandItem.content);
                        // orderIndex is the 0-based place found by indexOf at tap time, so it
                        // reflects drag moves made after binding; onItemMove sends 1-based values.
                        commandIntent.putExtra("orderIndex", commandItemList.indexOf(commandItem));
                        commandIntent.putExtra("id", commandItem.id);
                        // The result goes back to whoever registered the launcher, not to this
                        // adapter.
                        commandResultLauncher.launch(commandIntent);
                    }
                }).showMenu();
            }
        });
    }
}
