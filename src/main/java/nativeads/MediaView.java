package nativeads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import adcore.MediaSource;

/**
 * A FrameLayout that takes an image scale type and a media source from its callers and keeps the
 * scale type in a field.
 */
public class MediaView extends FrameLayout {

    private ImageView.ScaleType scaleType;

    public MediaView(Context context) {
        super(context);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setMediaContent(MediaSource mediaContent) {
    }
}
