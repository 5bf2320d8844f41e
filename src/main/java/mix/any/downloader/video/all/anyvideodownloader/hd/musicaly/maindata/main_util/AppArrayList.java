package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util;

import java.util.ArrayList;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLVideo;

public class AppArrayList {

    /**
     * True when the list already holds a video with the same url.
     */
    public static boolean CheckExist(ArrayList<URLVideo> list, URLVideo video) {
        for (URLVideo item : list) {
            if (item.getUrl().equals(video.getUrl())) {
                return true;
            }
        }
        return false;
    }
}
