/*
 * Wraps one Domain record with its requestId. Domain is Parcelable: it writes ints, a string list
 * of source IPs, the cname and three lists of Integer ports in a fixed order that its Parcel
 * constructor reads back. CREATOR rebuilds it from a Parcel.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.waf.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DescribeDomainResult {
    public String requestId;
    public Domain domain;

    public static class Domain implements Parcelable {
        public int status;
        public int httpToUserIp;
        public int isAccessProduct;
        public int version;
        public List<String> sourceIps;
        public int httpsRedirect;
        public int loadBalancing;
        public String cname;
        public List<Integer> httpPort;
        public List<Integer> httpsPort;
        public List<Integer> http2Port;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeInt(this.httpToUserIp);
            dest.writeInt(this.isAccessProduct);
            dest.writeInt(this.version);
            // sourceIps uses writeStringList, paired with createStringArrayList in the
            // constructor, which builds a new list rather than filling one.
            dest.writeStringList(this.sourceIps);
            dest.writeInt(this.httpsRedirect);
            dest.writeInt(this.loadBalancing);
            dest.writeString(this.cname);
            // The port lists go through the generic writeList, which tags each element with its
            // type; they must stay in httpPort, httpsPort, http2Port order on both sides.
            dest.writeList(this.httpPort);
            dest.writeList(this.httpsPort);
            dest.writeList(this.http2Port);
        }

        public Domain() {
        }

        public Domain(Parcel in) {
            this.status = in.readInt();
            this.httpToUserIp = in.readInt();
            this.isAccessProduct = in.readInt();
            this.version = in.readInt();
            this.sourceIps = in.createStringArrayList();
            this.httpsRedirect = in.readInt();
            this.loadBalancing = in.readInt();
            this.cname = in.readString();
            // readList fills an existing list, so each port list is created empty first and then
            // filled, with the Integer class loader resolving the stored values.
            this.httpPort = new ArrayList<Integer>();
            in.readList(this.httpPort, Integer.class.getClassLoader());
            this.httpsPort = new ArrayList<Integer>();
            in.readList(this.httpsPort, Integer.class.getClassLoader());
            this.http2Port = new ArrayList<Integer>();
            in.readList(this.http2Port, Integer.class.getClassLoader());
        }

        public static final Parcelable.Creator<Domain> CREATOR = new Parcelable.Creator<Domain>() {
            @Override
            public Domain createFromParcel(Parcel source) {
                return new Domain(source);
            }

            @Override
            public Domain[] newArray(int size) {
                return new Domain[size];
            }
        };
    }
}
