/*
 * Fixed pool of the nine grid cells, created once in the static block. of() hands out the shared
 * instance, so equal coordinates always mean the same object.
 */
package com.taltevik.jdmbp.component;

/**
 * 手势九宫格中的一个格子（行、列 0..2）。每个格子只有一个实例，所以图案列表可以用 List.equals 比较。
 */
public class PatternCell {
	private static final PatternCell[][] cells = new PatternCell[3][3];

	static {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				cells[i][j] = new PatternCell(i, j);
			}
		}
	}

	private final int row;
	private final int column;

	private PatternCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getIndex() {
		// Row-major index 0..8, e.g. row 1, column 2 gives 1 * 3 + 2 = 5.
		return row * 3 + column;
	}

	public static PatternCell of(int row, int column) {
		// No range check: a row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
		return cells[row][column];
	}
}
