package rh.android.chanllengesudoku.game.command;

import android.os.Bundle;

/**
 * Base class used for all commands that this game supports.
 * 
 */
public abstract class AbstractCommand {


	/**
	 * Creates an instance of {@link AbstractCommand} for the parameter
	 * <code>commandClass</code>.
	 * 
	 * @param commandClass
	 * @return An subclass of {@link AbstractCommand}
	 */
	public static AbstractCommand newInstance(final String commandClass) {
		
		// Lookup matches the simple class name only, so two command classes sharing a simple name
		// in different packages could not both be restored; adding a command type means adding a
		// branch here.
		AbstractCommand command;
		
		if (commandClass.equals(ClearAllNotesCommand.class.getSimpleName())) 
		{
			command = new ClearAllNotesCommand();
		} 
		else if (commandClass.equals(EditCellNoteCommand.class.getSimpleName())) 
		{
			command = new EditCellNoteCommand();
		} 
		else if (commandClass.equals(FillInNotesCommand.class.getSimpleName())) 
		{
			command = new FillInNotesCommand();
		} 
		else if (commandClass.equals(SetCellValueCommand.class.getSimpleName())) 
		{
			command = new SetCellValueCommand();
		} 
		else if (commandClass.equals(TipSudokuCommand.class.getSimpleName())) 
		{
			command = new TipSudokuCommand();
		}
		else 
		{
			// Any name not listed, including an empty string, is rejected rather than returning
			// null.
			throw new IllegalArgumentException(String.format(
					"Unknown command class '%s'.", commandClass));
		}
		
		
		
		return command;
	}

	/**
	 * The value returned here is the key newInstance expects, so the two must stay in step.
	 */
	public String getCommandClass() {
		return this.getClass().getSimpleName();
	}

	abstract void execute();

	abstract void undo();

	abstract void saveState(Bundle outState);

	abstract void restoreState(Bundle inState);
}
