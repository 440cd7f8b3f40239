// Stand-in for the code-scanner SDK's parser of two-dimensional codes.
package com.taobao.ma.general.parser;

import com.taobao.ma.analyze.api.CodeAnalyzer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class GeneralResultParser implements CodeAnalyzer.ResultParser {
    @Override
    public MaResult parse(MaType type, String text) {
        return type == MaType.QR ? new MaResult(type, text) : null;
    }
}
