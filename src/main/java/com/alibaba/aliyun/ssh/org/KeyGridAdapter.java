/*
 * Shows a list of key labels as RecyclerView cells and reports taps on them. Each cell either
 * shows a text key with a small badge image, whose look is set by the mode passed as `number`, or,
 * for the entry "键盘", only a fold image. All binding happens in the payload overload of
 * onBindViewHolder. Taps go from the holder's item view to an optional OnItemClickListener. The
 * list given to the constructor is kept by reference and changed in place by addData and
 * removeData, with the matching notify call.
 */
package com.alibaba.aliyun.ssh.org;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.ssh.R;

import java.util.List;

public class KeyGridAdapter extends RecyclerView.Adapter<KeyGridAdapter.KeyGridHolder> {
    private Context mContext;
    private List<String> keyList;
    /**
     * Badge mode for every text cell: 1 hides keyImage, 2 shows the remove icon, 3 shows the add
     * icon, and 0 or any other value leaves keyImage untouched.
     */
    private int number;
    private KeyGridHolder holder;


    public interface  OnItemClickListener{
        void onItemClick(View view, int position);
    }

    private  OnItemClickListener onItemClickListener;

    public KeyGridAdapter(Context mContext, List<String > keyList, int number) {
        this.mContext = mContext;
        this.keyList = keyList;
        this.number = number;
    }


    //用于将布局实例化
    @NonNull
    @Override
    public KeyGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.keyboard_gridadaoter,parent,false);
        holder = new KeyGridHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull KeyGridHolder holder, int position, @NonNull List payloads) {
        // Only the exact label "键盘" gets the fold-image layout; every other label, including an
        // empty one, is shown as a text key.
        if(!keyList.get(position).equals("键盘")){
            holder.keyRelative.setVisibility(View.VISIBLE);
            holder.keyboardImage.setVisibility(View.GONE);
            holder.ketText.setText(keyList.get(position));
            switch (number){
                case 0:
                    break;
                case 1:
                    holder.keyImage.setVisibility(View.GONE);
                    break;

                case 2:
                    holder.keyImage.setImageResource(R.drawable.ic_key_board_remove);
                    break;

                case 3:
                    holder.keyImage.setImageResource(R.drawable.ic_key_board_add);
                    break;
            }
        }else {
            holder.keyRelative.setVisibility(View.GONE);
            holder.keyboardImage.setVisibility(View.VISIBLE);
            holder.keyboardImage.setImageResource(R.drawable.keyboard_fold);
        }
    }

    /**
     * RecyclerView calls the three-argument overload, and binding is done there, so this overload
     * has nothing to do.
     */
    @Override
    public void onBindViewHolder(@NonNull KeyGridHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // keyList must be non-null here, since size() is called on it directly.
        return keyList.size();
    }

  //内部类以此OnCreateViewHolder的参数View可以有获取子控件的实例
  public class KeyGridHolder extends RecyclerView.ViewHolder{
      TextView ketText;
      ImageView keyImage;

      RelativeLayout keyRelative;
      ImageView keyboardImage;
      public KeyGridHolder(@NonNull View itemView) {
          super(itemView);
          ketText = itemView.findViewById(R.id.key_text);
          keyImage = itemView.findViewById(R.id.key_image);
          keyRelative = itemView.findViewById(R.id.key_relative);
          keyboardImage = itemView.findViewById(R.id.keyboard_image);


          //设置监听
          itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  if (onItemClickListener!=null){
                      // Sends the clicked view and the holder's current position; with no listener
                      // set, taps are ignored.
                      onItemClickListener.onItemClick(view,getPosition());
                  }
              }
          });

      }
  }

  //以下几个函数是给加，删除用的
    public void addData(int position,String data) {
        // position must be in 0..size, or List.add throws; only the inserted slot is announced to
        // the RecyclerView.
        keyList.add(position, data);
        notifyItemInserted(position);
    }

    public  void  removeData(int position ) {
        // position must be in 0..size-1; every cell is rebound afterwards, so later items shift
        // down by one.
        keyList.remove(position);
        notifyDataSetChanged();
    }

  public String getItem(int position) {
    return keyList.get(position);
  }
    public void setKeyList(List<String> keyList) {
        // Replaces the stored reference, not its contents, then rebinds every cell.
        this.keyList = keyList;
        notifyDataSetChanged();
    }


    //设置监听
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
