package com.caldabex.apparena.na.app.jlxt.bean;

/**
 * 阿姨评价 (client or teacher), an item of /b/auntcomment/displayList. No screen reads its fields
 * yet.
 */
public class AuntEvaluateData {
}
