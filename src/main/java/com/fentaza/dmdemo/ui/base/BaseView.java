package com.fentaza.dmdemo.ui.base;

/**
 * Marker of the screens that a presenter drives; each contract's View extends it.
 */
public interface BaseView {
}
