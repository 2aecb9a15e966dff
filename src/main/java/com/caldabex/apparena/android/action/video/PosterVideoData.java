/*
 * Server response body that carries the list of share texts.
 */
package com.caldabex.apparena.android.action.video;

import java.util.List;

public class PosterVideoData {
    public List<String> shareTextInfoContentList;
}
