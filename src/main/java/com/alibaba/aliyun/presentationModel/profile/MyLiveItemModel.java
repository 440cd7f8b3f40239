/*
 * Turns a LiveEventEntity into display values cached in fields: a cover Uri, the title, a status
 * or date text, and the lecturer names joined by commas. The getters return these cached values
 * until the next updateData replaces them.
 */
package com.alibaba.aliyun.presentationModel.profile;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.entity.profile.LiveEventEntity;
import com.alibaba.android.utils.text.DateUtil;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class MyLiveItemModel implements ItemPresentationModel<LiveEventEntity> {

    private String title;

    private String desc;

    private Uri coverUri;

    private String authors;

    @Override
    public void updateData(LiveEventEntity data, ItemContext itemContext) {
        String photoUrl = data.coverUrl;
        // A null or empty URL gives a null Uri instead of parsing an empty string.
        if (!TextUtils.isEmpty(photoUrl)) {
            coverUri = Uri.parse(photoUrl);
        } else {
            coverUri = null;
        }
        title = data.title;
        // Status codes 2 and 3 show the entity's statusDesc; any other code shows DateUtil.getDate
        // applied to startTime.
        switch (data.statusCode) {
            case 2:
            case 3:
                desc = data.statusDesc;
                break;
            default:
                desc = DateUtil.getDate(data.startTime);
                break;
        }
        // Joins the names with commas and no spaces, so lecturers named A, B and C give "A,B,C"
        // and an empty list gives "".
        StringBuilder lecturer = new StringBuilder();
        int index = 0;
        for (LiveEventEntity.Lecturer item : data.lecturers) {
            if (index != 0) {
                lecturer.append(",");
            }
            lecturer.append(item.name);
            index++;
        }
        authors = lecturer.toString();
    }

    public Uri getCover() {
        return coverUri;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return authors;
    }

    public String getStatusDesc() {
        return desc;
    }

}
