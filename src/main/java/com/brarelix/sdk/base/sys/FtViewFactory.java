/*
 * Base for classes that FtActivity instantiates by name through a no-argument constructor to build
 * the view it shows.
 */
package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.web.JumpView;

/**
 * 为FtActivity创建要展示的视图
 * 
 */
public abstract class FtViewFactory {

	public abstract JumpView createView(Context context, Bundle initData);

}
