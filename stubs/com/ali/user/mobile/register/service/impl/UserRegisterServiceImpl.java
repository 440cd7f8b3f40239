// Stand-in for the login SDK's registration client (com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl):
// the registration page link comes from the gateway (through the gateway wrapper and the mtop stand-in).
package com.ali.user.mobile.register.service.impl;

import com.ali.user.mobile.register.model.BaseRegistRequest;
import com.ali.user.mobile.rpc.MTOPWrapper;
import com.ali.user.mobile.rpc.register.model.MtopRegisterH5Request;
import com.ali.user.mobile.rpc.register.model.MtopRegisterH5Response;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;

import java.util.HashMap;
import java.util.Map;

public class UserRegisterServiceImpl {
    private static final UserRegisterServiceImpl INSTANCE = new UserRegisterServiceImpl();

    public static UserRegisterServiceImpl getInstance() {
        return INSTANCE;
    }

    public MtopRegisterH5ResponseData getRegisterH5Url(BaseRegistRequest request) {
        MtopRegisterH5Request mtopRequest = new MtopRegisterH5Request();
        Map<String, Object> extra = new HashMap<>();
        if (request != null && request.regFrom != null) {
            extra.put("regFrom", request.regFrom);
        }
        mtopRequest.extra = extra;
        return (MtopRegisterH5ResponseData) MTOPWrapper.getInstance().post(mtopRequest, new MtopRegisterH5Response());
    }
}
