/*
 * Draws each ResourceItem as a row with a checkbox, a product icon glyph, a title and a name. It
 * also lets the activity move rows by index. A checkbox click flips the item's isSelect and
 * reports it to the CheckListener, so selection lives on the items rather than on the recycled
 * views. remove and insert each change mList and refresh at once, and the activity's drop listener
 * calls them as a pair.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.FollowResource;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class FollowResourceEditAdapter extends AliyunArrayListAdapter<FollowResourceEditAdapter.ResourceItem> {

	private Typeface typeface;
    private CheckListener listener;

	public FollowResourceEditAdapter(Activity activity, CheckListener listener) {
		super(activity);
		typeface = ConsoleUtils.getProductIFTypeface(activity);
        this.listener = listener;
	}

    @Override
    public Object getItem(int index) {
        // Reads mList directly; the index must be within the list's range.
        return mList.get(index);
    }

    public void remove(int index){
        mList.remove(index);
        notifyDataSetChanged();
    }

    public void insert(FollowResourceEditAdapter.ResourceItem item, int index){
        mList.add(index, item);
        notifyDataSetChanged();
    }

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

		// Inflates a row only when there is none to reuse, and keeps its child views in a tagged
		// ViewHolder.
		if (convertView == null){
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_follow_resource_edit_list, null);
			viewHolder = new ViewHolder(convertView, typeface);
			convertView.setTag(viewHolder);
		} else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final FollowResourceEditAdapter.ResourceItem item = getList().get(index);

		// Rows without a resource or product are returned with their content cleared.
		if (item == null || item.resource == null || TextUtils.isEmpty(item.resource.product)){
            viewHolder.type.setText("");
            viewHolder.name.setText("");
            viewHolder.iconfont.setText("");
            viewHolder.check.setChecked(false);
            // A recycled view may still have the listener of an earlier row, so clearing it keeps
            // a tap here from toggling that row's item.
            viewHolder.check.setOnClickListener(null);
            return convertView;
        }

		viewHolder.type.setText(item.resource.title);
        // Falls back to instanceId when instanceName is empty.
        viewHolder.name.setText(TextUtils.isEmpty(item.resource.instanceName) ? item.resource.instanceId : item.resource.instanceName);

        String text = ConsoleUtils.getProductIF(item.resource.product);
        if(!TextUtils.isEmpty(text)){
		    // The product's hex code becomes an HTML character reference, so the icon-font
		    // typeface shows the matching glyph.
		    viewHolder.iconfont.setText(Html.fromHtml("&#x" + text + ";"));
        } else {
            viewHolder.iconfont.setText("");
        }
        viewHolder.iconfont.setVisibility(View.VISIBLE);
        // The checked state is set from the item on every bind, because recycled views keep the
        // checked state of the last row they showed.
        viewHolder.check.setChecked(item.isSelect);
        viewHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the checkbox, so the model is flipped to match
                // before the listener recounts.
                item.isSelect = !item.isSelect;
                if(listener != null){
                    listener.check(item, item.isSelect);
                }
            }
        });
		return convertView;
	}

    public static class ViewHolder {
        public CheckBox check;
        public TextView iconfont;
        public TextView type;
        public TextView name;
        public View sort;

        public ViewHolder(View conterView, Typeface typeface){
            this.check = (CheckBox)conterView.findViewById(R.id.product_check);
            this.iconfont = (TextView)conterView.findViewById(R.id.product_iconfont);
            this.type = (TextView)conterView.findViewById(R.id.product_type);
            this.name = (TextView)conterView.findViewById(R.id.product_name);
            this.sort = conterView.findViewById(R.id.product_drag_handler);
            // The icon typeface is set once, when the row is inflated, and reused for every later
            // bind.
            this.iconfont.setTypeface(typeface);
        }
    }

    public static interface CheckListener{
        void check(FollowResourceEditAdapter.ResourceItem item, boolean isSelect);
    }

    public static class ResourceItem{
        public FollowResource resource;
        public boolean isSelect = false;
    }
}
