// Stand-in for the mini-app kernel's page node: a page of an app (no container makes pages here).
package com.alibaba.ariver.app;

import com.alibaba.ariver.app.api.Page;

public abstract class PageNode implements Page {
}
