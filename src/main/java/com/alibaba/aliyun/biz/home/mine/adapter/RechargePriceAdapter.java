/*
 * Shows a set of price choices whose selection state lives inside the data maps themselves. Each
 * map holds a "price" text and a "select" flag, where "1" means chosen. onBindViewHolder colors
 * each row from that flag. A tap on an unselected price rewrites every flag so that only the
 * tapped index is "1", redraws the whole list, and then passes the price string to the PriceSelect
 * listener. Until setData is called, getItemCount returns 0 and no rows show.
 */
package com.alibaba.aliyun.biz.home.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;

import java.util.List;
import java.util.Map;

public class RechargePriceAdapter extends RecyclerView.Adapter<RechargePriceAdapter.VH> {


    /**
     * The caller's maps are changed in place when a choice is made, so the caller sees the new
     * "select" flags too.
     */
    private List<Map<String,String>> priceList;

    /**
     * Set in the constructor and called directly by onPriceChosen, so it must not be null.
     */
    PriceSelect priceSelectListener;

    private LayoutInflater inflater;

    private Context context;

    public RechargePriceAdapter(PriceSelect listener){

        priceSelectListener=listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Refreshed on every creation, and read by onBindViewHolder to resolve colors.
        context=parent.getContext();
        if(inflater==null){

            inflater=LayoutInflater.from(context);
        }
        return new VH(inflater.inflate(R.layout.item_recharge_price,parent,false));
    }

    /**
     * Context.getColor(int) exists only from API 23, which is why API level M is required.
     */
    @SuppressLint("NotifyDataSetChanged")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(VH holder,@SuppressLint("RecyclerView") final int pos) {

        final Map<String,String> map =priceList.get(pos);

        final String price= map.get("price");

        holder.priceView.setText(price);

        final String selected= map.get("select");

        int backgroundCl,textCl;

        // Any value other than "1", including a missing key, counts as unselected.
        if("1".equals( selected ) ){
           //选中
            backgroundCl =context.getColor( R.color.color_E8F4FF );
            textCl =context.getColor(R.color.color_0064C8);
        }else {
            //未选中
            backgroundCl=context.getColor(2131100562) ;
            textCl=context.getColor(2131100191) ;
        }

        holder.priceView.setBackgroundColor(backgroundCl);
        holder.priceView.setTextColor(textCl);

        // selected and pos are captured at bind time. A new choice redraws every row, so each row
        // then gets a listener with its current flag.
        holder.priceView.setOnClickListener(v -> {

            onPriceChosen(selected,pos,price,v);

        });

    }

    private void onPriceChosen(String selected,int pos, String price, View view) {

        // Tapping the price that is already chosen does nothing: there is no redraw and no
        // listener call.
        if("1".equals(selected) ){

            return;
        }

       // Example: with three prices and a tap on index 2, the flags become "0", "0", "1", so at
       // most one row stays chosen.
       for (int i=0;i<priceList.size();i++){

           Map<String,String> map=priceList.get(i);

           String select= (pos==i ? "1" : "0");

           map.put("select", select);


       }

       // A full redraw is needed because both the old and the new selected rows change.
       notifyDataSetChanged();

       //通知下一层
        priceSelectListener.onPriceSelect(price);
    }

    @Override
    public int getItemCount() {
        return priceList==null ? 0: priceList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Map<String, String>> priceList) {

        this.priceList=priceList;
        // The whole list is replaced, and the existing "select" flags in the maps decide which
        // price starts out chosen.
        notifyDataSetChanged();

    }

    public interface PriceSelect{

        void onPriceSelect(String price);
    }


    public static class VH extends RecyclerView.ViewHolder{

        TextView priceView;

        public VH(@NonNull View itemView) {
            super(itemView);

            priceView=itemView.findViewById(R.id.price);

        }

    }

}
