// Stand-in for the advertisement server's space info: the callers only pass it on, so it carries none of
// the server's fields.
package com.alipay.cdp.common.service.facade.space.domain;

public class SpaceInfo {
}
