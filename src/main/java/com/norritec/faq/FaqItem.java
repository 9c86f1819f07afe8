/*
 * Holds one FAQ entry: its shown title, the asset file prefix, and its list index.
 */
package com.norritec.faq;

public class FaqItem  {
    String title;
    String fileKey;     //file string for opening file
    int index;
    public FaqItem(String title, String key ,int index) {
        this.title = title;
        this.fileKey = key;
        this.index = index;
    }
}
