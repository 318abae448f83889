/*
 * Builds a fresh layout-params object of the same container type. A superclass copy constructor
 * carries the basic sizes, and the type-specific fields are copied by hand. Each method only reads
 * sup and returns a separate object, so later edits to one do not touch the other. A null sup
 * throws.
 */
package com.brarelix.sdk.base.viewtool;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class FtLayoutParamsTools {
	public final static AbsoluteLayout.LayoutParams newAbsoluteLayoutParams(
			AbsoluteLayout.LayoutParams sup) {
		// This constructor brings only width and height across, so x and y are set afterwards.
		AbsoluteLayout.LayoutParams para = new AbsoluteLayout.LayoutParams(sup);
		para.x = sup.x;
		para.y = sup.y;
		return para;
	}

	public final static FrameLayout.LayoutParams newFrameLayoutParams(
			FrameLayout.LayoutParams sup) {
		// The cast chooses the constructor that also copies the four margins.
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) sup);
		para.gravity = sup.gravity;
		return para;
	}

	public final static LinearLayout.LayoutParams newLinearLayoutParams(
			LinearLayout.LayoutParams sup) {
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) sup);
		para.gravity = sup.gravity;
		para.weight = sup.weight;
		return para;
	}

	public final static RelativeLayout.LayoutParams newRelativeLayoutParams(
			RelativeLayout.LayoutParams sup) {
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) sup);
		para.alignWithParent = sup.alignWithParent;
		// Rules are indexed by verb; replaying every index with addRule makes each anchor,
		// including zero entries, match sup.
		int[] rules = sup.getRules();
		if (rules != null && rules.length > 0) {
			for (int i = 0; i < rules.length; i++) {
				para.addRule(i, rules[i]);
			}
		}
		return para;
	}

	public final static TableLayout.LayoutParams newTableLayoutParams(
			TableLayout.LayoutParams sup) {
		TableLayout.LayoutParams para = new TableLayout.LayoutParams(sup);
		para.gravity = sup.gravity;
		para.weight = sup.weight;
		return para;
	}

	public final static TableRow.LayoutParams newTableRowLayoutParams(
			TableRow.LayoutParams sup) {
		TableRow.LayoutParams para = new TableRow.LayoutParams(sup);
		para.gravity = sup.gravity;
		para.weight = sup.weight;
		para.column = sup.column;
		para.span = sup.span;
		return para;
	}

}
