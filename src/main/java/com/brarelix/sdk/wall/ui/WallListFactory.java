/*
 * Factory that builds the app wall view; only the context is used, and the argument bundle is
 * ignored.
 */
package com.brarelix.sdk.wall.ui;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtViewFactory;
import com.brarelix.sdk.base.web.JumpView;

public class WallListFactory extends FtViewFactory {

    @Override
    public final JumpView createView(Context context, Bundle args) {
        return new WallListView(context);
    }
}
