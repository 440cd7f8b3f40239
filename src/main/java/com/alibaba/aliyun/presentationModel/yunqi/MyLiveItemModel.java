/*
 * Turns one LiveEventEntity into the four values a list row binds to: a cover Uri, the title, a
 * status line and an author line. updateData overwrites all four fields on every call, so a reused
 * row never keeps values from an earlier entity.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.entity.profile.LiveEventEntity;
import com.alibaba.android.utils.text.DateUtil;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class MyLiveItemModel implements ItemPresentationModel<LiveEventEntity> {
    private Uri cover;
    private String title;
    private String author;
    private String statusDesc;


    @Override
    public void updateData(LiveEventEntity data, ItemContext ignorePropertiesNotification) {
        String strUrl = data.coverUrl;
        if (!TextUtils.isEmpty(strUrl)) {
            cover = Uri.parse(strUrl);
        } else {
            cover = null;
        }
        title = data.title;

        switch (data.statusCode) {
            // statuses 2 and 3 show their description instead of the start date
            case 2:
            case 3:
                statusDesc = data.statusDesc;
                break;
            default:
                // Any other status code shows the start time formatted by DateUtil.getDate.
                statusDesc = DateUtil.getDate(data.startTime);
                break;
        }

        // Joins lecturer names with commas and no spaces: lecturers A and B give "A,B", one
        // lecturer gives just its name, and an empty list gives an empty string.
        int lecturerIndex = 0;
        StringBuilder sb = new StringBuilder();
        for (LiveEventEntity.Lecturer lecturer : data.lecturers) {
            if (lecturerIndex != 0) {
                sb.append(",");
            }
            sb.append(lecturer.name);
            lecturerIndex++;
        }

        author = sb.toString();
    }

    public Uri getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
