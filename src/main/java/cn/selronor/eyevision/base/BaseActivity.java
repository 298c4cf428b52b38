/*
 * Base for the app's screens: each subclass names its layout and fills its views in initData.
 */
package cn.selronor.eyevision.base;

import android.app.Activity;
import android.os.Bundle;

import cn.selronor.eyevision.tool.ActiivtyStack;

/**
 * Sets the screen's layout from getLayoutId(), then calls initData(); keeps ActiivtyStack current.
 */
public abstract class BaseActivity extends Activity {

    public abstract int getLayoutId();

    public void initData() {
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActiivtyStack.getScreenManager().pushActivity(this);
        setContentView(getLayoutId());
        // Runs after setContentView, so findViewById already works inside initData.
        initData();
    }

    @Override
    protected void onDestroy() {
        // Removed here so the stack holds only screens still alive; otherwise clearAllActivity
        // would call finish on destroyed ones.
        ActiivtyStack.getScreenManager().popActivity(this);
        super.onDestroy();
    }
}
