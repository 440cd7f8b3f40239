// Stand-in for the OSS Android SDK (StorageClass): objects live in the local folder that -Doss.root names.
package com.alibaba.sdk.android.oss.model;

public enum StorageClass {
    Standard("Standard"), IA("IA"), Archive("Archive");

    private final String value;

    StorageClass(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    public static StorageClass parse(String text) {
        for (StorageClass item : values()) {
            if (item.value.equals(text)) {
                return item;
            }
        }
        return Standard;
    }
}
