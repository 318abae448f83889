package rh.android.chanllengesudoku.gui.exporting;

import java.io.File;

/**
 * Represents parameters passed to FileExportTask.
 */
public class FileExportTaskParams {
	/**
	 * Boxed Long rather than long, so each ID can be left null.
	 */
	public Long folderID;
	public Long sudokuID;
	public File file;
}
