package com.alibaba.sqliteorm.safe;

/**
 * 密钥生成接口
 */

public interface CipherGenerator {

    /**
     * 生成密钥
     */
    public String generate();

}
