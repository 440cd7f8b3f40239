// Stand-in for the mtop gateway's network side: reads the answer to an api from the folder that -Dmtop.answers names.
package mtopsdk.mtop.intf;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The answer to a request is the file {@code <folder>/<apiName>.json} of the folder named by the system
 * property {@code mtop.answers}: the gateway's whole response body ({"api","v","ret":["CODE::message"],"data"}).
 * With no folder or no file the response is the network error that the callers handle.
 */
public final class MtopAnswers {
    public static final String SETTING = "mtop.answers";

    private MtopAnswers() {
    }

    public static MtopResponse answer(MtopRequest request) {
        String api = request == null ? null : request.getApiName();
        String version = request == null ? null : request.getVersion();
        String folder = System.getProperty(SETTING);
        if (folder != null && !folder.isEmpty() && api != null) {
            String action = request.getDataParams() == null ? null : request.getDataParams().get("action");
            File file = new File(folder, api + "." + action + ".json");
            if (action == null || !file.isFile()) {
                file = new File(folder, api + ".json");
            }
            if (file.isFile()) {
                try {
                    MtopResponse response = new MtopResponse();
                    response.setApi(api);
                    response.setV(version);
                    response.setResponseCode(200);
                    response.setBytedata(Files.readAllBytes(file.toPath()));
                    response.parseJsonByte();
                    return response;
                } catch (IOException e) {
                    android.util.Log.w("mtop", "answer " + file + " not read: " + e);
                }
            }
        }
        MtopResponse error = new MtopResponse(api, version, MtopResponse.NETWORK_ERROR, null);
        error.setResponseCode(-1);
        return error;
    }
}
