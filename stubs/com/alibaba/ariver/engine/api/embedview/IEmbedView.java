// Stand-in for the mini-app engine's embedded native view contract (a native view placed inside a page).
package com.alibaba.ariver.engine.api.embedview;

public interface IEmbedView {
}
