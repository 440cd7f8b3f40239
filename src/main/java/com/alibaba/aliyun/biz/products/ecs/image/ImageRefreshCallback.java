/*
 * Feeds the refresh step of the image list: it decides from the first page whether more pages
 * follow, and replaces the fragment adapter's whole list with that page's images.
 */
package com.alibaba.aliyun.biz.products.ecs.image;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeImagesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

public class ImageRefreshCallback extends AliyunListFragment<ImageListAdapter>.RefreshCallback<CommonOneConsoleResult<DescribeImagesResult>> {

    private final ImageListFragment fragment;

    public ImageRefreshCallback(ImageListFragment fragment) {
        // fragment.super() makes the given fragment the enclosing instance of this inner-class
        // callback.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeImagesResult> result) {
        // Paging ends unless the first page holds at least getPageSize() images. With 20, a page
        // of 20 allows load-more, while 7 images or a null result marks it as the last page.
        return !(result != null && result.data != null && result.data.images != null && result.data.images.image != null
                && result.data.images.image.size() >= fragment.getPageSize());
    }

    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeImagesResult> result) {
        if (null != result && null != result.data && result.data.images != null && result.data.images.image != null) {
            fragment.getFragmentAdapter().setList(result.data.images.image);
        }
    }

}
