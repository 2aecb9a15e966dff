package com.caldabex.apparena.na.app.jlxt.page.home.aunt.bean;

import java.util.List;

/**
 * Holds lists of links for an aunt's photos, videos, certificate photos and inner photos.
 */
public class AuntDetailPhotoVideo {
    public List<String> photos;
    public List<String> videos;
    public List<String> certPhotos;
    public List<String> innerPhotos;
}
