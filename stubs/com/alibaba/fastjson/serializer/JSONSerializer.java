// Stand-in for fastjson's JSONSerializer: the writer handed to filters (its state is not read by the callers).
package com.alibaba.fastjson.serializer;

public class JSONSerializer {
}
