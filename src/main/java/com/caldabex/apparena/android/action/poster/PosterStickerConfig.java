/*
 * Holds a sticker's URL, offset list, size and four edge values, each defaulting to -1 (normal
 * mode per the comment).
 */
package com.caldabex.apparena.android.action.poster;

import java.util.List;

public class PosterStickerConfig {
    public List<Integer> offset;
    public String        url;
    //-1: 正常模式
    public int           top    = -1;
    public int           left   = -1;
    public int           right  = -1;
    public int           bottom = -1;
    public int           width;
    public int           height;

}
