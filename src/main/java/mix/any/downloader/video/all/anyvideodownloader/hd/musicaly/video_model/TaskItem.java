/*
 * Holds a DownloadAsync together with an int id as a mutable pair; the constructor sets both, and
 * each has a getter and a setter that replaces it.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_main_service.DownloadAsync;

public class TaskItem {
    private DownloadAsync async;
    private int id;

    public TaskItem(DownloadAsync async, int id) {
        this.async = async;
        this.id = id;
    }

    public DownloadAsync getAsync() {
        return async;
    }

    public void setAsync(DownloadAsync async) {
        this.async = async;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
