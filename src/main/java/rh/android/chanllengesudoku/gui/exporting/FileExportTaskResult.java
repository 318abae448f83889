/*
 * Plain holder for an export outcome, filled and read through public fields.
 */
package rh.android.chanllengesudoku.gui.exporting;

import java.io.File;

/**
 * Represents result of FileExportTask.
 */
public class FileExportTaskResult {
	public boolean successful;
	public String error;
	public File file;
}
