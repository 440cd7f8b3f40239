// Stand-in for the UC web kernel's network request contract (com.uc.webview.export.internal.interfaces.IRequest).
package com.uc.webview.export.internal.interfaces;

public interface IRequest {
    String getUrl();
}
