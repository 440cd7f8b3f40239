// Stand-in for the UI kit's cascade-picker node: a shown name and the nodes of the next level.
package com.alipay.mobile.antui.model;

import java.util.List;

public class PickerDataModel {
    public String name;
    public List<PickerDataModel> subList;
}
