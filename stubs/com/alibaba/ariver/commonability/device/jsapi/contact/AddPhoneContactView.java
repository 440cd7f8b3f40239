// Stand-in for the mini-app add-contact ability's host dialog type (the hosts here give none).
package com.alibaba.ariver.commonability.device.jsapi.contact;

public interface AddPhoneContactView {
}
