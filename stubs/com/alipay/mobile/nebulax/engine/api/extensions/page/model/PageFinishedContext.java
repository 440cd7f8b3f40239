// The container's page-finished details (absent from the tree); its implementer reads none of them.
package com.alipay.mobile.nebulax.engine.api.extensions.page.model;

public class PageFinishedContext {
}
