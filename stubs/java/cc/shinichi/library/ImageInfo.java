/* Stand-in for BigImageViewPager's ImageInfo (cc.shinichi.library, not served): only the members this app calls. */
package cc.shinichi.library;

/** One image of a preview: a thumbnail shown first and the original loaded over it. */
public class ImageInfo {
    private String thumbnailUrl;
    private String originUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }
}
