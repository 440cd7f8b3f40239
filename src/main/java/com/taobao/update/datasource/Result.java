/*
 * Pairs a payload with a success flag: the data constructor sets success only for non-null data,
 * while the no-arg one leaves it false.
 */
package com.taobao.update.datasource;

public final class Result<T> {
    public boolean success;
    public T data;
    public Result(T data){
        success = (data != null);
        this.data = data;
    }
    public Result(){}
}
