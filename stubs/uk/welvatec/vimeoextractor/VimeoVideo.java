// Replacement for the Vimeo extractor library, which no registry here serves: a video's streams,
// quality ("720p") to url.
package uk.welvatec.vimeoextractor;

import java.util.Map;

public class VimeoVideo {
    private final Map<String, String> streams;

    VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
