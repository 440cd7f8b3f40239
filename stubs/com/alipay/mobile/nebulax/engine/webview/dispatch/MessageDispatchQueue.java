// Stand-in for the container's queue of JS-API messages waiting for the concurrent dispatcher.
package com.alipay.mobile.nebulax.engine.webview.dispatch;

import java.util.concurrent.LinkedBlockingQueue;

public class MessageDispatchQueue extends LinkedBlockingQueue<Runnable> {
}
