/*
 * A FileProvider subclass with no added behaviour, giving the app its own provider class.
 */
package com.alibaba.aliyun;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {

}
