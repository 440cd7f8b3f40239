/*
 * Feeds the load-more step of the image list: it decides from each returned page whether more
 * pages follow, and appends that page's images to the adapter of the fragment it was built with.
 */
package com.alibaba.aliyun.biz.products.ecs.image;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeImagesResult;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;

public class ImageGetMoreCallback extends AliyunListFragment<ImageListAdapter>.GetMoreCallback<CommonOneConsoleResult<DescribeImagesResult>> {

    private final ImageListFragment fragment;

    public ImageGetMoreCallback(ImageListFragment fragment) {
        // fragment.super() makes the given fragment the enclosing instance of this inner-class
        // callback.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public boolean isLastPage(CommonOneConsoleResult<DescribeImagesResult> result) {
        // A page counts as last unless it holds at least getPageSizeForMore() images. With a size
        // of 20, a full page of 20 allows another fetch, while a page of 13, or a null anywhere
        // along the result chain, stops paging.
        return !(result != null && result.data != null && result.data.images != null && result.data.images.image != null
                && result.data.images.image.size() >= fragment.getPageSizeForMore());
    }
    @Override
    public void bindAdapterData(CommonOneConsoleResult<DescribeImagesResult> data) {
        if (null != data && null != data.data && data.data.images != null && data.data.images.image != null) {
            fragment.getFragmentAdapter().setMoreList(data.data.images.image);
        }
    }

}
