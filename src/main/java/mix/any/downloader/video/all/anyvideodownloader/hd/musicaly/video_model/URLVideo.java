package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model;

/**
 * A video found on a page; size is a label such as "5.2 MB" or "720p".
 */
public class URLVideo {
    private String url;
    private String size;

    public URLVideo(String url, String size) {
        this.url = url;
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
