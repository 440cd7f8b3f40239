// Stand-in for the config centre's gateway answer (com.taobao.orange.model.NameSpaceMtopResponse): its data is the JSON text.
package com.taobao.orange.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class NameSpaceMtopResponse extends BaseOutDo {
    private String data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
