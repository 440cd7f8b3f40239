/*
 * Binds cloud market search hits to rows showing a title, content, image, price, and a line with
 * the usage count and delivery method. Title and content go through setContent, which highlights
 * them. Rows are recycled through a holder kept in the view's tag.
 */
package com.alibaba.aliyun.biz.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.AppSearchDataResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

public class AllSearchCloudMarketAdapter extends AliyunArrayListAdapter<AppSearchDataResult.SearchItem> {

  public AllSearchCloudMarketAdapter(Activity context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final AppSearchDataResult.SearchItem document = mList.get(position);
    CloudMarketViewHolder viewHolder = null;
    // A new row has its views looked up once and stored as the tag; a recycled row reuses that
    // holder.
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_search_cloud_market, null);
      viewHolder = new CloudMarketViewHolder();
      viewHolder.title = (TextView) convertView.findViewById(R.id.title);
      viewHolder.content = (TextView) convertView.findViewById(R.id.content);
      viewHolder.img = (AliyunImageView) convertView.findViewById(R.id.img);
      viewHolder.price = (TextView) convertView.findViewById(R.id.price);
      viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = ((CloudMarketViewHolder) convertView.getTag());
    }

    setContent(viewHolder.title, document.title);
    setContent(viewHolder.content, document.content);
    // Image and price are set on every bind, replacing the recycled row's values.
    viewHolder.img.setImageUrl(document.imgUrl);
    viewHolder.price.setText(document.priceDesc);

    StringBuffer sb = new StringBuffer();
    // For a useCount of 120 and a delivery method "API", the line reads "120人使用  交付方式:  API".
    sb.append(document.useCount).append("人使用  ").append("交付方式:  ").append(document.deliveryMethod);
    viewHolder.desc.setText(sb.toString());
    return convertView;
  }


  /**
   * Empty text clears the view, so a recycled row does not keep its previous text.
   */
  public void setContent(TextView view, String content) {
    if (TextUtils.isEmpty(content)) {
      view.setText("");
      return;
    }
    // Non-empty text is set through KAllSearchUtils.setHighLightText, which receives the context,
    // the view and the text.
    KAllSearchUtils.INSTANCE.setHighLightText(mContext, view, content);
  }

  /**
   * Caches a row's views; getView fills every field except label.
   */
  public static class CloudMarketViewHolder {

    public AliyunImageView img;
    public TextView title;
    public TextView content;
    public TextView label;
    public TextView price;
    public TextView desc;
  }

}
