/*
 * Serializable tag with an id, a name, a count and a checked flag.
 */
package com.caldabex.apparena.android.action.article;

import java.io.Serializable;

public class ArticleTag implements Serializable {
    public int id;
    public String name;
    public int num;
    public boolean checked;
}
