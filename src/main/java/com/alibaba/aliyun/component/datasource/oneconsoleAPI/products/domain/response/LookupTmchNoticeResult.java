/*
 * Models a notice as nested holders. The notice has an id, a label, validity bounds and claims.
 * Each Claim has a jurisdiction, contacts, class descriptions, goods and services text, a mark
 * name and holders, and Holder and Contact share the Addr type.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response;

import java.util.List;

public class LookupTmchNoticeResult {

    public String id;
    public String label;
    /**
     * The validity bounds are raw strings; nothing here parses or compares them.
     */
    public String notBefore;
    public String notAfter;
    public List<Claim> claims;

    public static class Claim {
        public JurDesc jurDesc;
        public List<Contact> contacts;
        public List<ClassDesc> classDescs;
        public String goodsAndServices;
        public String markName;
        public List<Holder> holders;
    }

    public static class Holder {
        public String org;
        public String sp;
        public Addr addr;
        public String entitlement;
    }

    public static class ClassDesc {
        public String desc;
        public int classNum;
    }

    public static class Contact {
        public Addr addr;
        public String fax;
        public String name;
        public String org;
        public String voice;
        public String email;
        public String type;
        public String sp;
    }

    public static class JurDesc {
        public String jurCC;
        public String desc;
    }

    public static class Addr {
        public String pc;
        public String city;
        public String cc;
        public String street;
    }
}
