/*
 * Models a share board's configuration as a tree of Parcelable holders: Module groups the share
 * section, collect action, and copy and reload actions, while extensions lists extra link entries.
 * Every holder writes its fields to a Parcel in a fixed order and its Parcel constructor reads
 * them back in exactly that order, so the two must change together. Nested holders go through
 * writeParcelable, which records the runtime class name so nulls and the Collection subtype
 * survive, and booleans are written with writeBoolean on API 29 and up or as a 1/0 int below that.
 */
package com.alibaba.aliyun.module.share.service.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareServiceParams implements Parcelable {

    /**
     * May be null; writeParcelable writes a null marker and readParcelable returns null for it.
     */
    public Module module;
    /**
     * Parceled as a typed list, so each element is rebuilt through Extension.CREATOR; a null list
     * comes back null.
     */
    public List<Extension> extensions;

    /**
     * Static and non-final, so they are not part of any parcel and a reassignment changes the
     * value for every user in the process.
     */
    public static String SHARE_WECHAT = "wxfriend";
    public static String SHARE_WXCIRCLE = "wxtimeline";
    public static String SHARE_WEIBO = "sinaweibo";
    public static String SHARE_ALIPAY = "alipay";
    public static String SHARE_DING = "dingtalk";

    /**
     * ShareServiceParamsUtils assigns FUNCTION_COPY and FUNCTION_RELOAD as the names of the copy
     * and reload actions.
     */
    public static String FUNCTION_COLLECTION = "collection";
    public static String FUNCTION_COPY = "copy";
    public static String FUNCTION_RELOAD = "reload";

    /**
     * Groups the four board sections; any of them may be null.
     */
    public static class Module implements Parcelable {

        public Share share;
        public Collection collection;
        public Function copy;
        public Function reload;

        /**
         * Zero because no holder here carries a file descriptor; the other holders return the
         * same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order share, collection, copy, reload is the order Module(Parcel) reads back;
            // reordering only one side puts an object of the wrong class into a field and fails
            // with a ClassCastException.
            dest.writeParcelable(share, flags);
            dest.writeParcelable(collection, flags);
            dest.writeParcelable(copy, flags);
            dest.writeParcelable(reload, flags);
        }

        public Module() {
        }

        public Module(Parcel in) {
            // Each read passes a class loader so the recorded class name can be resolved to that
            // class's CREATOR.
            share = in.readParcelable(Share.class.getClassLoader());
            collection = in.readParcelable(Collection.class.getClassLoader());
            copy = in.readParcelable(Function.class.getClassLoader());
            reload = in.readParcelable(Function.class.getClassLoader());
        }

        /**
         * The Parcelable machinery finds this public static CREATOR field by name when rebuilding
         * a Module.
         */
        public static final Creator<Module> CREATOR = new Creator<Module>() {
            @Override
            public Module createFromParcel(Parcel source) {
                return new Module(source);
            }

            @Override
            public Module[] newArray(int size) {
                return new Module[size];
            }
        };
    }

    /**
     * Share section: whether it shows, the target identifiers and the text to share.
     */
    public static class Share implements Parcelable {

        public boolean show;
        public List<String> targets;
        public ShareConfig config;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeBoolean exists only from API 29; the branch must match the reader's,
            // e.g. show=true becomes writeBoolean(true) on API 30 and writeInt(1) on API 28.
            if (Build.VERSION.SDK_INT >= 29) {
                dest.writeBoolean(show);
            } else {
                dest.writeInt(show ? 1 : 0);
            }
            // A null list is written as a -1 length and createStringArrayList turns it back into
            // null.
            dest.writeStringList(targets);
            dest.writeParcelable(config, flags);
        }

        public Share() {
        }

        public Share(Parcel in) {
            if (Build.VERSION.SDK_INT >= 29) {
                show = in.readBoolean();
            } else {
                show = in.readInt() == 1;
            }
            targets = in.createStringArrayList();
            config = in.readParcelable(ShareConfig.class.getClassLoader());
        }

        public static final Creator<Share> CREATOR = new Creator<Share>() {
            @Override
            public Share createFromParcel(Parcel source) {
                return new Share(source);
            }

            @Override
            public Share[] newArray(int size) {
                return new Share[size];
            }
        };
    }

    /**
     * Share text: four strings, each possibly null, parceled as title, content, imageUrl, url.
     */
    public static class ShareConfig implements Parcelable {

        public String title;
        public String content;
        public String imageUrl;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.imageUrl);
            dest.writeString(this.url);
        }

        public ShareConfig() {
        }

        /**
         * Reads in the same four-field order writeToParcel uses.
         */
        public ShareConfig(Parcel in) {
            this.title = in.readString();
            this.content = in.readString();
            this.imageUrl = in.readString();
            this.url = in.readString();
        }

        public static final Creator<ShareConfig> CREATOR = new Creator<ShareConfig>() {
            @Override
            public ShareConfig createFromParcel(Parcel source) {
                return new ShareConfig(source);
            }

            @Override
            public ShareConfig[] newArray(int size) {
                return new ShareConfig[size];
            }
        };
    }

    /**
     * Keeps Function's show and name but replaces its parcel layout with config, show, name.
     */
    public static class Collection extends Function implements Parcelable {

        /**
         * Hides Function.config; reading config through a Function-typed reference sees the
         * inherited field, which this class never sets.
         */
        public CollectionConfig config;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes config first, unlike Function's show, name, config order; Collection(Parcel)
            // mirrors this order, so Function(Parcel) cannot read a Collection's bytes.
            dest.writeParcelable(this.config, flags);
            if (Build.VERSION.SDK_INT >= 29) {
                dest.writeBoolean(show);
            } else {
                dest.writeInt(show ? 1 : 0);
            }
            dest.writeString(this.name);
        }

        public Collection() {
        }

        /**
         * This constructor implicitly calls Function(), not Function(Parcel), so nothing is read
         * twice.
         */
        public Collection(Parcel in) {
            this.config = in.readParcelable(CollectionConfig.class.getClassLoader());
            if (Build.VERSION.SDK_INT >= 29) {
                show = in.readBoolean();
            } else {
                show = in.readInt() == 1;
            }
            this.name = in.readString();
        }

        /**
         * writeParcelable records Collection as the class name, so readers use this CREATOR rather
         * than Function's.
         */
        public static final Creator<Collection> CREATOR = new Creator<Collection>() {
            @Override
            public Collection createFromParcel(Parcel source) {
                return new Collection(source);
            }

            @Override
            public Collection[] newArray(int size) {
                return new Collection[size];
            }
        };
    }

    /**
     * Collect target: a numeric id followed by four nullable strings.
     */
    public static class CollectionConfig implements Parcelable {

        public long id;
        public String title;
        public String imageUrl;
        public String url;
        public String type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The long id goes first, then title, imageUrl, url and type, the order
            // CollectionConfig(Parcel) reads.
            dest.writeLong(this.id);
            dest.writeString(this.title);
            dest.writeString(this.imageUrl);
            dest.writeString(this.url);
            dest.writeString(this.type);
        }

        public CollectionConfig() {
        }

        public CollectionConfig(Parcel in) {
            this.id = in.readLong();
            this.title = in.readString();
            this.imageUrl = in.readString();
            this.url = in.readString();
            this.type = in.readString();
        }

        public static final Creator<CollectionConfig> CREATOR = new Creator<CollectionConfig>() {
            @Override
            public CollectionConfig createFromParcel(Parcel source) {
                return new CollectionConfig(source);
            }

            @Override
            public CollectionConfig[] newArray(int size) {
                return new CollectionConfig[size];
            }
        };
    }

    /**
     * Generic board action such as copy or reload: visibility, name and an optional config.
     */
    public static class Function implements Parcelable {

        public boolean show;
        public String name;
        public FunctionConfig config;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same API 29 split as Share, e.g. show=false is written as writeInt(0) below API 29.
            if (Build.VERSION.SDK_INT >= 29) {
                dest.writeBoolean(show);
            } else {
                dest.writeInt(show ? 1 : 0);
            }
            dest.writeString(this.name);
            // config may be null; it is written last and read last.
            dest.writeParcelable(this.config, flags);
        }

        public Function() {
        }

        public Function(Parcel in) {
            if (Build.VERSION.SDK_INT >= 29) {
                show = in.readBoolean();
            } else {
                show = in.readInt() == 1;
            }
            this.name = in.readString();
            this.config = in.readParcelable(FunctionConfig.class.getClassLoader());
        }

        public static final Creator<Function> CREATOR = new Creator<Function>() {
            @Override
            public Function createFromParcel(Parcel source) {
                return new Function(source);
            }

            @Override
            public Function[] newArray(int size) {
                return new Function[size];
            }
        };
    }

    /**
     * Action config holding one url string, possibly null.
     */
    public static class FunctionConfig implements Parcelable {

        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        public FunctionConfig() {
        }

        public FunctionConfig(Parcel in) {
            this.url = in.readString();
        }

        public static final Creator<FunctionConfig> CREATOR = new Creator<FunctionConfig>() {
            @Override
            public FunctionConfig createFromParcel(Parcel source) {
                return new FunctionConfig(source);
            }

            @Override
            public FunctionConfig[] newArray(int size) {
                return new FunctionConfig[size];
            }
        };
    }

    /**
     * Extra board entry: a numeric index, a title, an icon and a link target.
     */
    public static class Extension implements Parcelable {

        public int index;
        public String title;
        public String icon;
        public String href;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // index is written first as an int, and Extension(Parcel) reads it first.
            dest.writeInt(this.index);
            dest.writeString(this.title);
            dest.writeString(this.icon);
            dest.writeString(this.href);
        }

        public Extension() {
        }

        public Extension(Parcel in) {
            this.index = in.readInt();
            this.title = in.readString();
            this.icon = in.readString();
            this.href = in.readString();
        }

        public static final Creator<Extension> CREATOR = new Creator<Extension>() {
            @Override
            public Extension createFromParcel(Parcel source) {
                return new Extension(source);
            }

            @Override
            public Extension[] newArray(int size) {
                return new Extension[size];
            }
        };
    }

    /**
     * Zero, as for every nested holder.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // module carries its class name; extensions do not, since writeTypedList writes each
        // element's fields after a per-element null marker.
        dest.writeParcelable(this.module, flags);
        dest.writeTypedList(this.extensions);
    }

    public ShareServiceParams() {
    }

    public ShareServiceParams(Parcel in) {
        this.module = in.readParcelable(Module.class.getClassLoader());
        // Reads module then extensions, matching writeToParcel; null list elements come back as
        // null entries.
        this.extensions = in.createTypedArrayList(Extension.CREATOR);
    }

    /**
     * Looked up by name when a parcel holding ShareServiceParams is unpacked.
     */
    public static final Creator<ShareServiceParams> CREATOR = new Creator<ShareServiceParams>() {
        @Override
        public ShareServiceParams createFromParcel(Parcel source) {
            return new ShareServiceParams(source);
        }

        @Override
        public ShareServiceParams[] newArray(int size) {
            return new ShareServiceParams[size];
        }
    };
}
