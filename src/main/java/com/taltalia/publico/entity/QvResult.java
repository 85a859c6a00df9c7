/*
 * Generic wrapper that pairs an SDK status code with an optional payload. Callers test retSuccess
 * before reading getResult, because a result built from a code alone carries a null payload until
 * setResult fills it.
 */
package com.taltalia.publico.entity;

/**
 * Result of an SDK call: code 0 is success, anything else is an error code.
 */
public class QvResult<T> {
    private int code;
    private T result;

    public QvResult(int code) {
        this.code = code;
    }

    public QvResult(T result) {
        this(0, result);
    }

    public QvResult(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    /**
     * True only for code 0: new QvResult<>("x") succeeds through the one-argument payload
     * constructor, while new QvResult<>(-1) fails.
     */
    public boolean retSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "QvResult{code=" + code + ", result=" + result + '}';
    }
}
