// Stand-in for the UI kit's tab-view update contract: a tab view restyles itself when told.
package com.alipay.mobile.antui.ptcontainer.switchtab;

public interface PtTabUpdate {
    void notifyTabUpdate();
}
