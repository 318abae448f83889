/*
 * Shared string constants: two names with the same MIME type and one tag.
 */
package rh.android.chanllengesudoku.utils;

public class Const {

	public static final String MIME_TYPE_OPENSUDOKU = "application/x-opensudoku";
	public static final String MIME_TYPE_OPENSUDOKUx = "application/x-opensudoku";

	public static final String TAG = "OpenSudoku";
	
}
