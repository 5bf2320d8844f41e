package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose height follows its width: the coloured tile of the home grid.
 */
public class SquareView extends View {

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
