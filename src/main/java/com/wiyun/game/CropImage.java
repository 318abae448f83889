package com.wiyun.game;

import android.app.Activity;

/**
 * The crop screen that WiYunHelper.cropImageIntent opens.
 */
public class CropImage extends Activity {
}
