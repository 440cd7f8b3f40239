/*
 * A UI test case that, when clicked, requests the ECS region list through Mercury, caches the
 * returned data for the current user and shows any failure as a toast. buildTree turns a flat
 * ProductInfoResult.ProductData list into a tree by parent id and keeps it in dataTable.
 * saveToFile and writeNode dump such a tree to a text file as tab-indented lines. UrlParamSet is a
 * separate GET parameter set whose id is its URL.
 */
package com.alibaba.aliyun.component.test;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.paramset.HttpParamSet;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.AliyunProductInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ProductInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.DescribeRegions;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeRegionsResult;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.utils.io.CacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@UITestCase(groupName = "API测试", index = 801, isOn = true)
public class _801_ApiTestCase extends DefaultTestCase {

    @Override
    public String getName() {
        return "获取阿里云产品信息";
    }

    @Override
    public void onClickDelegate(View v) {

        DescribeRegions request = new DescribeRegions();

        // The request carries only DescribeRegions' product and API name, with null for the other
        // two arguments. Each callback override calls super first so the base class's handling
        // runs before the extra step.
        Mercury.getInstance().fetchData(new CommonOneConsoleRequest(request.product(), request.apiName(), null, null), Consts.USECACHE_NEEDCACHE_NOSERCURY, new DefaultCallback<CommonOneConsoleResult<DescribeRegionsResult>>(context, "", context.getString(R.string.ecs_regions_loading)) {

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showToast(e.getMessage());
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<DescribeRegionsResult> result) {
                super.onSuccess(result);

                // Only the wrapper's data field is cached, under the key "ecsRegionList".
                CacheUtils.user.saveObject("ecsRegionList", result.data);

            }
        });


    }

    /**
     * Requests built from this set are GETs, and getId returns the URL itself, so sets with equal
     * URLs share an id.
     */
    public static class UrlParamSet extends HttpParamSet {
        public String url;

        public UrlParamSet(String url) {
            this.url = url;
        }

        @Override
        public String getId() {
            return getUrl();
        }

        @Override
        public Type getType() {
            return Type.GET;
        }

        @Override
        public String getUrl() {
            return url;
        }
    }

    /**
     * Replaces dataTable on each call and consumes productData.infoList: every item placed in the
     * tree is removed from the caller's list. Items whose parent chain never reaches rootId are
     * left behind.
     */
    public final void buildTree(ProductInfoResult.ProductData productData) {
        dataTable = new ProductDataTable();
        dataTable.rootId = productData.id;
        dataTable.childNode = new ArrayList<Node>();

        if (productData.infoList == null) {
            return;
        }

        Iterator<AliyunProductInfo> iterator = productData.infoList.iterator();

        //处理第一层
        Map<Integer, Node> nodeMap = new HashMap<Integer, Node>();
        // Direct children of the root become top-level nodes and are registered in nodeMap by id,
        // so later passes can attach to them.
        while (iterator.hasNext()) {
            AliyunProductInfo aliyunProductInfo = iterator.next();
            if (aliyunProductInfo.parent == dataTable.rootId) {
                Node node = new Node();
                node.node = aliyunProductInfo;
                node.childNode = new ArrayList<Node>();
                dataTable.childNode.add(node);
                iterator.remove();

                nodeMap.put(aliyunProductInfo.id, node);
            }
        }
        // Passes repeat while items remain and the last pass removed some. Because nodeMap grows
        // during a pass, a child listed after its parent attaches in the same pass. Example: with
        // [C(id 3, parent 2), B(id 2, parent 1)] left after A(id 1) was taken, pass one skips C
        // and attaches B (size 2 to 1). Pass two attaches C (size 1 to 0).
        int oldSize = 0;
        do {
            oldSize = productData.infoList.size();

            iterator = productData.infoList.iterator();

            while (iterator.hasNext()) {

                AliyunProductInfo aliyunProductInfo = iterator.next();
                // An item whose parent is not placed yet stays for a later pass. A repeated id
                // replaces the earlier map entry.
                Node node = nodeMap.get(aliyunProductInfo.parent);
                if (node == null) {
                    continue;
                }

                Node newNode = new Node();
                newNode.node = aliyunProductInfo;
                // Nodes below the first level get a child list only when their first child
                // arrives, so leaves keep a null childNode.
                if (node.childNode == null) {
                    node.childNode = new ArrayList<Node>();
                }
                node.childNode.add(newNode);

                iterator.remove();
                nodeMap.put(aliyunProductInfo.id, newNode);

            }
        } while (productData.infoList.size() > 0 && oldSize > productData.infoList.size());
        

    }

    public static class ProductDataTable {
        public int rootId;
        public List<Node> childNode;
    }

    public static class Node {
        public AliyunProductInfo node;
        public List<Node> childNode;
    }

    public ProductDataTable dataTable;

    public final void saveToFile(Context context, ProductDataTable dataTable) {
        // The file productId.txt goes in the app's external Documents directory, and
        // FileOutputStream without append replaces any earlier copy.
        String path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator + "productId.txt";


        try {
            FileOutputStream outputStream = new FileOutputStream(path);
            for (Node node : dataTable.childNode) {

                if (node == null) {
                    continue;
                }

                writeNode(outputStream, node, 0);
            }

            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Writes the node, then recurses into its children one tab deeper, giving a pre-order listing.
     * Example: offset 2 yields two tabs, then "name : title : id" and a newline.
     */
    public final void writeNode(FileOutputStream outputStream, Node node, int offset) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.delete(0, builder.length());

            for (int i = 0 ; i < offset; i++) {
                builder.append("\t");
            }
            builder.append(node.node.name).append(" : ").append(node.node.title).append(" : ").append(node.node.id).append('\n');
            outputStream.write(builder.toString().getBytes());


            if (node.childNode == null) {
                return;
            }



            for (Node child : node.childNode) {

                if (child == null) {
                    continue;
                }

                writeNode(outputStream, child, offset + 1);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }


}
