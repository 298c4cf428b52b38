package cn.selronor.eyevision.self_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Holder of one feed ad: a wrapper (shown or hidden as a whole) around the frame the ad view goes
 * into. The children are built here, so no layout file is needed.
 */
public class FeedFrameLayout extends FrameLayout {

    private LinearLayout mLinearLayout;
    private FrameLayout mFrameLayout;

    public FeedFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public FeedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors build the same tree: this frame, a vertical wrapper, then the ad frame.
     */
    private void init(Context context) {
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Starts visible; setLinearLayoutVisibility hides the wrapper and the ad inside it
        // together.
        mLinearLayout.setVisibility(VISIBLE);
        mFrameLayout = new FrameLayout(context);
        // WRAP_CONTENT height lets the holder shrink to the ad's own height.
        mLinearLayout.addView(mFrameLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mLinearLayout, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The frame the ad view is put into. */
    public FrameLayout getFrameLayout() {
        // Put the ad here rather than into this layout, so that hiding the wrapper hides the ad.
        return mFrameLayout;
    }

    /** Shows or hides the wrapper (View.VISIBLE, View.GONE...). */
    public void setLinearLayoutVisibility(int visibility) {
        mLinearLayout.setVisibility(visibility);
    }
}
