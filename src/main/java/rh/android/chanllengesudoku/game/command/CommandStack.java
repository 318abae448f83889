package rh.android.chanllengesudoku.game.command;

import android.os.Bundle;

import java.util.Stack;

import rh.android.chanllengesudoku.game.CellCollection;

/**
 * Runs the commands on the cells of one game and keeps them for undo and across a restart of
 * the activity.
 */
public class CommandStack {

	private Stack<AbstractCommand> mCommandStack = new Stack<AbstractCommand>();
	private CellCollection mCells;

	public CommandStack(CellCollection cells) {
		mCells = cells;
	}

	public void execute(AbstractCommand command) {
		// The cells go in before execute, which reads them.
		setCells(command);
		mCommandStack.push(command);
		command.execute();
	}

	public void undo() {
		// Undo on an empty stack does nothing.
		if (!mCommandStack.empty()) {
			mCommandStack.pop().undo();
		}
	}

	public void saveState(Bundle outState) {
		outState.putInt("cmdStack.size", mCommandStack.size());
		// Index 0 is the oldest command, so saving bottom-up lets restoreState push them back in
		// the same order.
		for (int i = 0; i < mCommandStack.size(); i++) {
			AbstractCommand command = mCommandStack.get(i);
			Bundle commandState = new Bundle();
			commandState.putString("commandClass", command.getCommandClass());
			command.saveState(commandState);
			outState.putBundle("cmdStack." + i, commandState);
		}
	}

	public void restoreState(Bundle inState) {
		int stackSize = inState.getInt("cmdStack.size");
		for (int i = 0; i < stackSize; i++) {
			Bundle commandState = inState.getBundle("cmdStack." + i);
			// Rebuilt from its class name. Execute is not run again, because the activity restores
			// the cells' digits and notes itself.
			AbstractCommand command = AbstractCommand.newInstance(commandState.getString("commandClass"));
			// Cells go in before restoreState, as they do before execute.
			setCells(command);
			command.restoreState(commandState);
			mCommandStack.push(command);
		}
	}

	private void setCells(AbstractCommand command) {
		if (command instanceof AbstractCellCommand) {
			((AbstractCellCommand) command).setCells(mCells);
		}
	}
}
