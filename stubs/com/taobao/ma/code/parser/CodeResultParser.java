// Stand-in for the code-scanner SDK's parser of bar codes (product, express and medicine codes).
package com.taobao.ma.code.parser;

import com.taobao.ma.analyze.api.CodeAnalyzer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class CodeResultParser implements CodeAnalyzer.ResultParser {
    @Override
    public MaResult parse(MaType type, String text) {
        if (type == MaType.PRODUCT || type == MaType.EXPRESS || type == MaType.MEDICINE) {
            return new MaResult(type, text);
        }
        return null;
    }
}
