/*
 * Pairs an int code with an optional payload; the one-argument constructor leaves the payload
 * null, and nothing here changes either after construction.
 */
package com.vs.base.event;

public class TaggedValue {
    private int code;
    private Object value;

    public TaggedValue(int i) {
        this.code = i;
        this.value = null;
    }

    public TaggedValue(int i, Object obj) {
        this.code = i;
        this.value = obj;
    }

    public int getCode() {
        return this.code;
    }

    public Object getValue() {
        return this.value;
    }
}
