/*
 * Shows a picker panel that lists description and tip pairs under a title. The constructor
 * inflates the layout into the base picker's content container. It wires the left title button as
 * the confirm action and hides the right one. Tapping a row only forwards its index to the
 * listener, and no selection state is kept here. Pressing confirm notifies the listener and then
 * dismisses the panel. The adapter copies the given list at construction, so later changes to the
 * caller's list are not shown.
 */
package com.alibaba.aliyun.widget.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.pickerview.view.KBasePickerView;

import java.util.ArrayList;

public class CardSelectionView extends KBasePickerView implements View.OnClickListener {
    /**
     * These tags let the single onClick tell the two title buttons apart.
     */
    private static final String TAG_LEFT = "left";
    private static final String TAG_RIGHT = "right";
    protected Context context;
    private TextView leftButton, rightButton;
    private TextView titleText;
    private CardSelectionClickListener listener;
    private ListView listView;
    private CardSelectionAdapter adapter;

    public CardSelectionView(Context context, ArrayList<CardItem> datalist) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_selection_layout, getContentContainer());

        // title bar
        this.leftButton = (TextView) findViewById(R.id.btnLeft);
        this.leftButton.setTag(TAG_LEFT);
        this.rightButton = (TextView) findViewById(R.id.btnRight);
        this.rightButton.setTag(TAG_RIGHT);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        // Only the left button stays visible, so confirming is the one way this view dismisses
        // itself.
        this.leftButton.setBackgroundResource(R.drawable.btn_selection_right);
        this.rightButton.setVisibility(View.GONE);

        this.titleText = (TextView) findViewById(R.id.cardSelectionTitleText);
        this.titleText.setText(context.getString(R.string.home_select_order));

        // list view
        this.listView = (ListView) findViewById(R.id.listView);
        this.adapter = new CardSelectionAdapter(context, datalist);
        this.listView.setAdapter(adapter);
        // Only the row position is forwarded; the id is ignored, since getItemId always returns 0.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    listener.onItemClick(i);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the two title buttons register this listener, and both carry a String tag.
        String tag = (String) view.getTag();
        // The listener is notified before dismiss, so it can still read the panel's state.
        if (tag.equals(TAG_LEFT)) {
            if (listener != null) {
                listener.onSelectComplete();
            }
            this.dismiss();
        } else if (tag.equals(TAG_RIGHT)) {
            this.dismiss();
        }
    }

    /**
     * The listener is read at click time, so it may be set after construction.
     */
    public void setListener(CardSelectionClickListener listener) {
        this.listener = listener;
    }


    /**
     * Holds its own copy of the items and renders each one's text into a recycled row.
     */
    public static class CardSelectionAdapter extends BaseAdapter {
        private ArrayList<CardItem> datalist = new ArrayList<CardItem>();
        private Context mContext;

        public CardSelectionAdapter(Context context, ArrayList<CardItem> datalist) {
            this.mContext = context;
            // The list is copied, and addAll throws if the given list is null.
            this.datalist.addAll(datalist);
        }

        @Override
        public int getCount() {
            return datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return datalist.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0, so callers should identify rows by position.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ItemHolder cellHolder;
            CardItem item = datalist.get(i);

            // A row is inflated only when no view is recycled; a recycled view keeps its holder in
            // the tag.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.card_selection_item_layout,
                        null);
                cellHolder = new ItemHolder(view);
                view.setTag(cellHolder);
            } else {
                cellHolder = (ItemHolder) view.getTag();
            }
            cellHolder.descriptionText.setText(item.description);
            cellHolder.tipText.setText(item.tip);
            return view;
        }
    }

    /**
     * Looks up the row's tip, description and icon views once when the row is created.
     */
    private static class ItemHolder {
        public TextView tipText;
        public TextView descriptionText;
        public ImageView iconView;

        ItemHolder(View cellView) {
            this.tipText = (TextView) cellView.findViewById(R.id.left_tips);
            this.descriptionText = (TextView) cellView.findViewById(R.id.right_description);
            this.iconView = (ImageView) cellView.findViewById(R.id.selected_slot);
        }
    }

    /**
     * onItemClick receives the tapped row position; onSelectComplete fires when the left button is
     * pressed.
     */
    public interface CardSelectionClickListener {
        void onItemClick(int index);

        void onSelectComplete();
    }

    /**
     * Plain data for one row: description fills the right_description view and tip fills the
     * left_tips view.
     */
    public static class CardItem {
        public String description;
        public String tip;
    }
}
