/*
 * Holds notice claims for a domain. Each claim names a mark and its goods and services, and
 * carries lists of holders, contacts and classes plus one jurisdiction description. The nested
 * classes give the shape of each part.
 */
package com.alibaba.aliyun.component.datasource.entity.products.domain;

import java.util.List;

public class DomainNoticeVo {
    public List<Claim> claims;

    /**
     * One claim; holders, contacts and classDescs are lists, while jurDesc is a single object.
     */
    public static class Claim{
        public String markName;
        public String goodsAndServices;
        public List<Holder> holders;
        public JurDesc jurDesc;
        public List<Contact> contacts;
        public List<ClassDesc> classDescs;

    }

    public static class Holder{
        public String org;
        public String city;
        public String pc;
        public String cc;
        public String sp;
        public String street;
        public String entitlement;
    }


    public static class JurDesc{
        public String jurCC;
        public String desc;
    }

    public static class Contact{
        public String name;
        public String email;
        public String org;
        public String city;
        public String pc;
        public String cc;
        public String sp;
        public String street;
        public String fax;
        public String voice;
        public String type;
    }

    public static class ClassDesc{
        /**
         * classNum is the only numeric field in these nested types.
         */
        public int classNum;
        public String desc;
    }
}
