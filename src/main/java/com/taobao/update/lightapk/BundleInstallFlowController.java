/*
 * Installs one bundle by name in five steps: environment check, bundle lookup, listing addition,
 * download and install. Each step is a processor that reads and writes one shared
 * BundleInstallContext. After each step, the context's success flag decides whether to continue.
 * On failure, a readable error message is set and logged before returning. Callers read the
 * returned context as an UpdateResult, using its success, errorCode and errorMsg.
 */
package com.taobao.update.lightapk;

import android.text.TextUtils;

import com.taobao.update.bundle.processor.EnvCheckProcessor;
import com.taobao.update.framework.FrameworkContext;
import com.taobao.update.lightapk.processor.BundleDownloadProcessor;
import com.taobao.update.lightapk.processor.BundleFindProcessor;
import com.taobao.update.lightapk.processor.BundleInfoAddProcessor;
import com.taobao.update.lightapk.processor.BundleInstallProcessor;

import java.util.ArrayList;

/**
 * 把资源包安装的流程放到 Controller 里面去，依次执行各个 Processor，任一步失败即返回。
 */
public class BundleInstallFlowController {


	/**
	 * Kept so that cancel can reach the download step. It is null until execute reaches the
	 * download and then holds the latest call's processor.
	 */
	private BundleDownloadProcessor downloadProcessor;

	public BundleInstallContext execute(String bundleName, ProgressListener listener) {
		BundleInstallContext context = new BundleInstallContext();
		context.context = FrameworkContext.getContext();
		context.bundleName = bundleName;
		context.bundles = new ArrayList<>();
		FrameworkContext.log("BundleInstallFlowController start to execute  ");
		// 1 check env
		new EnvCheckProcessor().execute(context);

		if (!context.success) {
			// Error code -22 gets the network message; every other environment failure is reported
			// as insufficient storage.
			context.errorMsg = context.errorCode == -22 ? "网络连接不通畅" : "系统空间不足";
			FrameworkContext.log("BundleInstallFlowController fail to pass EnvCheckProcessor  " + context);
			return context;
		}
		// 2 find bundle
		new BundleFindProcessor().execute(context);
		if (!context.success) {
			context.errorMsg = "模块信息查找失败";
			FrameworkContext.log("BundleInstallFlowController fail to pass BundleFindProcessor  " + context);
			return context;
		}
		// 3 add bundlelisting
		new BundleInfoAddProcessor().execute(context);
		if (!context.success) {
			// This step overwrites the processor's code with -63, while the other steps keep the
			// code their processor set.
			context.errorCode = -63;
			context.errorMsg = "模块信息查找失败";
			FrameworkContext.log("BundleInstallFlowController fail to pass BundleInfoAddProcessor  " + context);
			return context;
		}

		// 4 download bundle
		downloadProcessor = new BundleDownloadProcessor();
		downloadProcessor.setProgressListener(listener);
		downloadProcessor.execute(context);
		if (!context.success) {
			// A message set by the download processor is kept; only an empty one is replaced by
			// the generic download failure text.
			if (TextUtils.isEmpty(context.errorMsg)) {
				context.errorMsg = "模块下载失败";
			}
			FrameworkContext.log("BundleInstallFlowController fail to pass BundleDownloadProcessor  " + context);
			return context;
		}
		// 5 install bundle
		new BundleInstallProcessor().execute(context);
		if (!context.success) {
			context.errorMsg = "模块安装失败";
			FrameworkContext.log("BundleInstallFlowController fail to pass BundleInstallProcessor  " + context);
			return context;
		}
		FrameworkContext.log("BundleInstallFlowController finish with result  " + context);
		return context;
	}

	/**
	 * Does nothing unless execute has already created a download processor.
	 */
	public void cancel() {
		if (downloadProcessor != null) {
			downloadProcessor.cancel();
		}
	}

	public interface ProgressListener {
		public void onProgress(int progress);
	}
}
