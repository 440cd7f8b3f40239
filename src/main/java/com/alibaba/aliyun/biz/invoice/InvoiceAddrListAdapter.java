/*
 * Array adapter that draws each AddrEntity as a row: addressee; phone with postal code; the joined
 * address; a badge shown only for the default address; and a "more" icon. Tapping the icon hands
 * that row's entity to the AdapterListener, which the activity uses to open its action sheet.
 * getView reuses convertView when given one and keeps child-view lookups in a ViewHolder stored as
 * the row's tag.
 */
package com.alibaba.aliyun.biz.invoice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.Invoice.AddrEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class InvoiceAddrListAdapter extends AliyunArrayListAdapter<AddrEntity> {
    private LayoutInflater mInflater;
    private Activity mActivity;
    private AdapterListener mAdapterListener;

    public InvoiceAddrListAdapter(Activity context, AdapterListener listener) {
        super(context);
        mActivity = context;
        mInflater = LayoutInflater.from(context);
        mAdapterListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        // A null entry skips all binding, leaving rowView null, so null is returned for that
        // position.
        final AddrEntity entity = mList.get(position);
        if (entity != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A freshly inflated row gets its ViewHolder attached as its tag. The reuse branch
                // relies on this to cast getTag() back.
                rowView = mInflater.inflate(R.layout.item_invoice_addr, null);
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(entity.addressee);

            holder.subTitle.setText(mActivity.getString(R.string.invoice_phone_code_format, entity.phone, entity.postalCode));

            // The parts are joined with no separator. Province "A", city "B", county "C" and
            // street "D" give "ABCD", which is then placed into the invoice_addr_format string.
            StringBuilder addressInfo = new StringBuilder();
            addressInfo.append(entity.province)
                .append(entity.city)
                .append(entity.county)
                .append(entity.street);

            holder.thirdTitle.setText(mActivity.getString(R.string.invoice_addr_format, addressInfo.toString()));

            // The badge visibility is set in both branches, so a recycled row never keeps the
            // badge from its previous entity.
            if (entity.defaultAddress) {
                holder.type.setVisibility(View.VISIBLE);
            } else {
                holder.type.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind, so a recycled row always reports its current
            // entity.
            holder.more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mAdapterListener != null) {
                        mAdapterListener.showActionSheet(entity);
                    }
                }
            });
        }

        return rowView;
    }

    /**
     * Holds the five child views found once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    static final class ViewHolder {
        TextView title;
        TextView type;
        TextView subTitle;
        TextView thirdTitle;
        ImageView more;

        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            type = (TextView) view.findViewById(R.id.type);
            subTitle = (TextView) view.findViewById(R.id.sub_title);
            thirdTitle = (TextView) view.findViewById(R.id.third_title);
            more = (ImageView) view.findViewById(R.id.more);
        }
    }

    /**
     * Implemented by the activity. It receives the entity of the row whose "more" icon was tapped.
     */
    public interface AdapterListener {
        void showActionSheet(AddrEntity entity);
    }
}
