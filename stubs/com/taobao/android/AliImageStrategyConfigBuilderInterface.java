// Stand-in for the image adapter's size-strategy builder: a module's strategy with an optional size-limit kind.
package com.taobao.android;

public interface AliImageStrategyConfigBuilderInterface {
    enum AliSizeLimitType {
        HEIGHT_LIMIT
    }

    AliImageStrategyConfigBuilderInterface setSizeLimitType(AliSizeLimitType type);

    Object build();
}
