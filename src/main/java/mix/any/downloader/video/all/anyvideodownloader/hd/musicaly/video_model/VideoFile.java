/*
 * Holds what the downloads list shows for one file: the fields are set by the constructor, two
 * have setters, and two methods format the name and the time for display.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model;

import java.text.DateFormat;
import java.util.Date;

/**
 * A downloaded video file: name without extension, extension, path, duration in ms and last
 * modified time in ms.
 */
public class VideoFile {
    private String name;
    private String type;
    private String path;
    private long duration;
    private long lastModified;

    public VideoFile(String name, String type, String path, long duration, long lastModified) {
        this.name = name;
        this.type = type;
        this.path = path;
        this.duration = duration;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public String getNameByLength(int length) {
        // Cuts without adding an ellipsis: "holiday" with length 3 gives "hol".
        return name.length() <= length ? name : name.substring(0, length);
    }

    public String getLastModifiedString() {
        // Uses the device's default locale, with a medium date and a short time.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(lastModified));
    }
}
