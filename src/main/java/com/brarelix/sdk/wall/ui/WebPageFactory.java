/*
 * Builds a WebJumpView and copies in the url and clickstaturl entries, the same keys
 * ItemClickListener puts in the bundle. With a null bundle both values stay unset.
 */
package com.brarelix.sdk.wall.ui;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.sys.FtViewFactory;
import com.brarelix.sdk.base.web.JumpView;

public class WebPageFactory extends FtViewFactory {

    @Override
    public final JumpView createView(Context context, Bundle args) {
        WebJumpView view = new WebJumpView(context);
        if (args != null) {
            view.setUrl(args.getString("url"));
            view.setClickStatUrl(args.getString("clickstaturl"));
        }
        return view;
    }
}
