package com.fentaza.dmdemo.ui.view.pieview;

/**
 * One slice of a PieView: its value, label and colour.
 */
public class PieEntry {

    private double value;
    private String label;
    private int color;

    public PieEntry(double value, String label, int color) {
        this.value = value;
        this.label = label;
        this.color = color;
    }

    public double getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }
}
