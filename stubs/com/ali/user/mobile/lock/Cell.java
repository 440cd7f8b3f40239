// Stand-in for the login SDK's pattern-lock cell: its row and column, centre on screen and state (0 normal, 1 selected, 2 error).
package com.ali.user.mobile.lock;

public class Cell {
    public int row;
    public int col;
    public float xPos;
    public float yPos;
    public int type;
    /** Index in the 3x3 grid, row by row from 0. */
    public int number;
}
