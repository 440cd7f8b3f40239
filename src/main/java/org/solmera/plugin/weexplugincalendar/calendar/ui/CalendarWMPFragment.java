/*
 * The base for each picker page. onCreate reads the options from the arguments, and onViewCreated
 * finds the header, footer and list, then fills an ItemAdapter with buildItems(0, ITEM_COUNT). A
 * row tap goes from the adapter to onItemClick, which subclasses decide. onModelSelected hands a
 * period to the listener held by CalendarPickerHelper, clears that listener and closes the
 * activity.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipictures.cozyadapter.sdk.vh.BaseViewHolder;

import org.solmera.plugin.weexplugincalendar.R;
import org.solmera.plugin.weexplugincalendar.calendar.CalendarOptions;
import org.solmera.plugin.weexplugincalendar.calendar.CalendarPickerHelper;
import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;
import org.solmera.plugin.weexplugincalendar.calendar.vm.BaseSubYearItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of the picker: a list of periods between a header and a footer. In select mode 0 a tap picks a row;
 * in mode 1 taps mark rows and the page decides when to pick. The period picked goes to the picker's result
 * listener and the picker closes.
 */
public abstract class CalendarWMPFragment extends Fragment {

    /** How many periods a page lists. */
    public static final int ITEM_COUNT = 24;

    /**
     * Never null after onCreate, but its fields may be null when no arguments came.
     */
    public CalendarOptions options;
    /**
     * The periods marked so far in mode 1, in tap order.
     */
    public List<GroupDateModel> selectedModels = new ArrayList<>();
    /** Period id to row position. */
    public Map<String, Integer> indexMap = new HashMap<>();
    /**
     * 0 picks on a tap. Pages using mode 1 set it after super.onViewCreated.
     */
    public int selectMode = 0;
    public RecyclerView recyclerView;
    public View headerView;
    public View footerView;
    public ItemAdapter adapter;

    /**
     * Returns count periods, starting offset periods back from the newest. Only (0, ITEM_COUNT) is
     * used here.
     */
    public abstract List<BaseSubYearItem> buildItems(int offset, int period);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same "extra_options" key the picker is opened with. If it is missing, empty
        // options stand in, so currentModel and headers are null.
        options = getArguments() != null ? getArguments().<CalendarOptions>getParcelable("extra_options") : null;
        if (options == null) {
            options = new CalendarOptions();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerView = view.findViewById(R.id.calendar_list_header);
        footerView = view.findViewById(R.id.calendar_list_footer);
        recyclerView = view.findViewById(R.id.calendar_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Cleared before the rows are built, so marks from an earlier view of the same fragment do
        // not carry over.
        selectedModels.clear();
        adapter = new ItemAdapter(this, buildItems(0, ITEM_COUNT));
        recyclerView.setAdapter(adapter);
    }

    /** A row was tapped; the pages say what a tap does. */
    public void onItemClick(BaseViewHolder holder, View view, int position, Object data) {
    }

    /** Hands the period to the result listener, once, and closes the picker. */
    public void onModelSelected(GroupDateModel model) {
        CalendarPickerHelper helper = CalendarPickerHelper.getInstance();
        CalendarPickerHelper.OnResultListener listener = helper.getResultListener();
        // The listener is cleared before it is called, so a second pick before the activity
        // finishes finds null and delivers nothing.
        helper.setResultListener(null);
        helper.setStarted(false);
        // The listener is called even when the fragment is no longer attached to an activity.
        if (listener != null) {
            listener.onResult(model);
        }
        Activity activity = getActivity();
        if (activity != null) {
            // No data goes with the result; the period travels only through the listener.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /** The page's rows; each row's kind binds itself. */
    public static class ItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        private final CalendarWMPFragment fragment;
        private final List<BaseSubYearItem> items;

        ItemAdapter(CalendarWMPFragment fragment, List<BaseSubYearItem> items) {
            this.fragment = fragment;
            this.items = items;
        }

        public BaseSubYearItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every view type inflates the same layout into the same holder class. The type from
            // getItemViewType only separates recycled rows.
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_period, parent, false);
            return new BaseSubYearItem.RightItemViewHolder(row);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull final BaseViewHolder holder, int position) {
            final BaseSubYearItem item = items.get(position);
            item.bindView(holder.itemView.getContext(), holder);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, since rows may have moved since binding.
                    // NO_POSITION (a row being removed or not yet laid out) drops the tap.
                    int at = holder.getAdapterPosition();
                    if (at != RecyclerView.NO_POSITION) {
                        fragment.onItemClick(holder, v, at, items.get(at));
                    }
                }
            });
        }
    }
}
