// Stand-in for the config centre's namespace query (com.taobao.orange.model.NameSpaceInputDO): a group's name and version.
// The gateway API's real name is not in the tree; it is named here after the query.
package com.taobao.orange.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class NameSpaceInputDO implements IMTOPDataObject {
    public String API_NAME = "orange.namespace";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String name;
    public String version;
}
