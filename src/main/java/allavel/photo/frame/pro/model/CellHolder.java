package allavel.photo.frame.pro.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import allavel.photo.frame.pro.util.Utils;

/**
 * The cell layouts, each tiling the square whose side is the screen width: one cell, two side by
 * side, two stacked, four.
 */
public class CellHolder {
    public List<Cell[]> listCells = new ArrayList<>();

    public CellHolder(Context context) {
        int side = new Utils(context).getScreenWidth();
        int half = side / 2;
        int rest = side - half;
        listCells.add(new Cell[]{new Cell(0, 0, side, side)});
        listCells.add(new Cell[]{new Cell(0, 0, half, side), new Cell(half, 0, rest, side)});
        listCells.add(new Cell[]{new Cell(0, 0, side, half), new Cell(0, half, side, rest)});
        listCells.add(new Cell[]{new Cell(0, 0, half, half), new Cell(half, 0, rest, half),
                new Cell(0, half, half, rest), new Cell(half, half, rest, rest)});
    }
}
