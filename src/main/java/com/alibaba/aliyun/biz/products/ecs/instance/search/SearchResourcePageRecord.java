/*
 * Tracks paging for two parallel searches, one for instances and one for tags, with a marker and a
 * last-page flag for each. Both add methods share one id set, so an item already returned by
 * either search or by an earlier page is skipped. Each add replaces its list with only the new
 * items of that page, and isReady turns true once both searches have reported a page.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchResourceResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResourcePageRecord {

  public String instanceMarker;
  public String tagMarker;

  public Boolean isTagLastPage;
  public Boolean isInstanceLastPage;


  /**
   * Shared by both result kinds and kept across pages until clear is called.
   */
  public Set<String> instancesIds = new HashSet<String>();

  public List<SearchResourceResult.ResourceItem> instanceResourceList = new ArrayList<>();
  public List<SearchResourceResult.ResourceItem> tagResourceList = new ArrayList<>();


  public void addInstanceResource(List<SearchResourceResult.ResourceItem> productList) {
    // With ids {a, b} already seen, a page [b, c] leaves the list as [c].
    instanceResourceList.clear();
    if (productList != null && productList.size() != 0) {
      isInstanceLastPage = false;
      for (SearchResourceResult.ResourceItem instance : productList) {
        if (instance != null && instancesIds.add(instance.id)) {
          instanceResourceList.add(instance);
        }
      }
    } else {
      // A null or empty page marks this search as finished.
      isInstanceLastPage = true;
    }
  }

  public void addTagResource(List<SearchResourceResult.ResourceItem> productList) {
    tagResourceList.clear();
    if (productList != null && productList.size() != 0) {
      isTagLastPage = false;
      for (SearchResourceResult.ResourceItem instance : productList) {
        if (instance != null && instancesIds.add(instance.id)) {
          tagResourceList.add(instance);
        }
      }
    } else {
      isTagLastPage = true;
    }
  }

  /**
   * Resets the markers, the flags and the seen ids, but leaves both lists as they are until the
   * next add.
   */
  public void clear() {
    instanceMarker = null;
    tagMarker = null;

    isTagLastPage = null;
    isInstanceLastPage = null;
    instancesIds.clear();
  }

  /**
   * Null flags mean that search has not reported a page yet.
   */
  public boolean isReady() {
    return isInstanceLastPage != null && isTagLastPage != null;
  }
}
