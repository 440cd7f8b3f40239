// Stand-in for the config centre's index query (com.taobao.orange.model.IndexInputDO): the index versions the client has.
// The gateway API's real name is not in the tree; it is named here after the query.
package com.taobao.orange.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class IndexInputDO implements IMTOPDataObject {
    public String API_NAME = "orange.index";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String clientAppIndexVersion;
    public String clientVersionIndexVersion;
}
