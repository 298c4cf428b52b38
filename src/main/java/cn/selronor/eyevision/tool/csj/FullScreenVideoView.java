/*
 * A VideoView that fills the space its parent allows, without keeping the video's aspect ratio.
 */
package cn.selronor.eyevision.tool.csj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

//铺满父布局的VideoView
public class FullScreenVideoView extends VideoView {

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, getDefaultSize returns the spec size for both EXACTLY and AT_MOST,
        // so both sides stretch to the parent's bounds.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
