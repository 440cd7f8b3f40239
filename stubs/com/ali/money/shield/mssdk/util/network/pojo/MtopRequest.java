// Stand-in for the device-security SDK's gateway request: the API and the client and data JSON it sends.
package com.ali.money.shield.mssdk.util.network.pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRequest implements IMTOPDataObject {
    public String API_NAME;
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public String client;
    public String data;

    public MtopRequest(String apiName) {
        this.API_NAME = apiName;
    }
}
