// Stand-in for the mini-app resource layer's plugin-update request; the updater here only hands it on.
package com.alibaba.ariver.resource.api.appinfo;

public class UpdatePluginParam {
}
