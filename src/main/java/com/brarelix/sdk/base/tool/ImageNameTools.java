/*
 * Takes the last '/'-separated segment of a URL path, prepends prefix and lowercases it. The name
 * is returned only if it contains a dot and ends in png, jpg, jpeg, gif or bmp; otherwise the
 * result is null.
 */
package com.brarelix.sdk.base.tool;

import com.brarelix.sdk.base.log.SdkLog;

public class ImageNameTools {
	private static final String TAG = ImageNameTools.class.getSimpleName();

	public static final String getImageName(String urlPath, String prefix) {
		SdkLog.verbose(TAG, "getImageName");
		if (StringUtils.isNotEmpty(urlPath)) {
			String[] paths = urlPath.split("/");
			// A path of only slashes splits to an empty array.
			if (paths == null || paths.length == 0) {
				return null;
			} else {
				String name = prefix + paths[paths.length - 1];
				name = name.toLowerCase();
				if (name.indexOf('.') != -1
						&& (name.endsWith("png") || name.endsWith("jpg")
								|| name.endsWith("jpeg")
								|| name.endsWith("gif") || name
									.endsWith("bmp"))) {
					return name;
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}
}
