// Stand-in for the UI kit's bottom cascade picker: a plain dialog listing the first level's names under the
// title; tapping one picks it with the first entry of each lower level (the selected item is not shown).
package com.alipay.mobile.antui.picker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alipay.mobile.antui.model.PickerDataModel;

import java.util.ArrayList;
import java.util.List;

public class AUCascadePicker4Bottom extends Dialog {

    public interface OnLinkagePickerListener {
        void onLinkagePicked(PickerDataModel model);
    }

    private final ListView list;
    private List<PickerDataModel> data = new ArrayList<>();
    private OnLinkagePickerListener listener;

    public AUCascadePicker4Bottom(Activity activity) {
        super(activity);
        list = new ListView(activity);
        setContentView(list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            PickerDataModel picked = chain(data.get(position));
            if (listener != null) {
                listener.onLinkagePicked(picked);
            }
            dismiss();
        });
    }

    private static PickerDataModel chain(PickerDataModel node) {
        PickerDataModel copy = new PickerDataModel();
        copy.name = node.name;
        copy.subList = new ArrayList<>();
        if (node.subList != null && !node.subList.isEmpty()) {
            copy.subList.add(chain(node.subList.get(0)));
        }
        return copy;
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setDateData(List<PickerDataModel> data) {
        this.data = data;
        List<String> names = new ArrayList<>();
        for (PickerDataModel m : data) {
            names.add(m.name);
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    public void setSelectedItem(PickerDataModel selected) {
    }

    public void setOnLinkagePickerListener(OnLinkagePickerListener listener) {
        this.listener = listener;
    }
}
