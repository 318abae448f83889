package cn.ralvotor.ad.view;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * An ad made from its params map and shown as a view.
 */
public abstract class BaseAd {

    /**
     * The ad's view, or null when it has nothing to show.
     */
    public abstract View createView(Context context);

    /**
     * params is a raw Map, so implementations cast its keys and values themselves.
     */
    public abstract void applyParams(Context context, Map params);
}
