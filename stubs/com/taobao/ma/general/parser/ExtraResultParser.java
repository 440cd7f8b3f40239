// Stand-in for the code-scanner SDK's parser of the other two-dimensional kinds (Data Matrix).
package com.taobao.ma.general.parser;

import com.taobao.ma.analyze.api.CodeAnalyzer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

public class ExtraResultParser implements CodeAnalyzer.ResultParser {
    @Override
    public MaResult parse(MaType type, String text) {
        return type == MaType.DM ? new MaResult(type, text) : null;
    }
}
