/*
 * Pairs a keyword with a count, and both are public strings, so the count is not numeric.
 */
package com.chinamobile.storealliance.model;

/** 关键词及其计数。 */
public class KeyWord {
    public String keyword;
    public String count;


    public KeyWord() {}


    public KeyWord(String keyword, String count) {
        this.keyword = keyword;
        this.count = count;
    }
}
