/*
 * Exposes one JavaScript bridge action that lets a web page ask the model manager to fetch a model
 * file. onPrepare registers the action names with the container's event filter. handleEvent sends
 * matching events to handleDownloadModelFile, which turns the event's JSON parameters into a
 * DownloadModelFileParams, adds a callback under the "modelmanager" key and then starts the
 * download. The callback later serializes a DownloadModelFileResult and sends it back through the
 * bridge context, so the page's answer arrives asynchronously while handleEvent returns at once.
 */
package com.alipay.android.phone.multimedia.apmmodelmanager.api.h5;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.android.phone.multimedia.apmmodelmanager.api.ModelManager;
import com.alipay.android.phone.multimedia.apmmodelmanager.api.h5.base.H5BaseSimplePlugin;
import com.alipay.android.phone.multimedia.apmmodelmanager.utils.Logger;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;

import java.util.ArrayList;
import java.util.List;

public class H5ModelManagerPlugin extends H5BaseSimplePlugin {
  private static final String TAG = "H5ModelManagerPlugin";
  public static final String ACTION_DOWNLOAD_MODEL_FILE = "downloadModelFile";
  /**
   * Shared by every instance and filled once by the static block; onPrepare hands it to the
   * filter, so an action absent from this list never reaches handleEvent.
   */
  public static List<String> list = new ArrayList<String>();

  static {
    list.add(ACTION_DOWNLOAD_MODEL_FILE);
  }

  @Override
  public void onPrepare(H5EventFilter h5EventFilter) {
    super.onPrepare(h5EventFilter);
    h5EventFilter.setEventsList(list);
  }

  @Override
  public boolean handleEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
    Logger.error(TAG, "handleEvent action: " + h5Event.getAction() + ", params: " + h5Event.getParam());
    // Any other action falls through and returns false.
    if (h5Event.getAction().equals(ACTION_DOWNLOAD_MODEL_FILE)) {
      return handleDownloadModelFile(h5Event, h5BridgeContext);
    }
    return false;
  }

  private boolean handleDownloadModelFile(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
    DownloadModelFileParams params = parseParams(h5Event, DownloadModelFileParams.class);
    // parseParams gives null when the event has no params or fastjson cannot convert them; then no
    // download starts and no bridge result is sent.
    if (params == null) {
      return false;
    }
    ModelManager.Options options = new ModelManager.Options();
    options.checkSum = params.checkSum;
    options.useInternalStorage = params.useInternalStorage;
    // The callback is added before downloadModelFile runs, so a result reported during that call
    // can still reach the page.
    ModelManager.getInstance().addCallback("modelmanager", new ModelManager.Callback() {
      @Override
      public void onDownloadResult(int errorCode, String errorMessage, List<String> filePaths) {
        DownloadModelFileResult result = new DownloadModelFileResult();
        result.code = errorCode;
        result.error = errorMessage;
        result.result = filePaths;
        // toJSON applies the @JSONField names, so the page receives the keys error, errorMessage
        // and result rather than the Java field names.
        JSONObject jsonObject = (JSONObject) JSON.toJSON(result);
        h5BridgeContext.sendBridgeResult(jsonObject);
      }
    });
    return ModelManager.getInstance().downloadModelFile("modelmanager", params.fileId, params.md5, params.forceUpdate, options);
  }

  /**
   * The page sends the model id under the key modelId, which lands in fileId; boolean fields stay
   * false when their keys are absent.
   */
  public static class DownloadModelFileParams {
    @JSONField(name = "modelId")
    public String fileId;
    @JSONField(name = "md5")
    public String md5;
    @JSONField(name = "forceUpdate")
    public boolean forceUpdate;
    @JSONField(name = "useInternalStorage")
    public boolean useInternalStorage;
    @JSONField(name = "checkSum")
    public String checkSum;
  }

  /**
   * Note the key mapping: code is sent as error and error is sent as errorMessage.
   */
  public static class DownloadModelFileResult {
    @JSONField(name = "error")
    public int code;
    @JSONField(name = "errorMessage")
    public String error;
    @JSONField(name = "result")
    public List<String> result;
  }
}
