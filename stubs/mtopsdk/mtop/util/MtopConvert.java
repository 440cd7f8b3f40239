// Stand-in for mtop's converter (mtopsdk.mtop.util.MtopConvert): an answer's JSON body into an output class; null
// when there is no body or it does not parse.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopConvert {
    public static BaseOutDo mtopResponseToOutputDO(MtopResponse response, Class<?> outClass) {
        if (response == null || response.getBytedata() == null || outClass == null) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(new String(response.getBytedata(), "UTF-8"), outClass);
        } catch (Exception e) {
            return null;
        }
    }
}
