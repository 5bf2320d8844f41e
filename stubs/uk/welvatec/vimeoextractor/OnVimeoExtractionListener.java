// Replacement for the Vimeo extractor library, which no registry here serves: the result callback.
package uk.welvatec.vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
