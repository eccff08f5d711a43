/*
 * Describes one palette entry: its label, paint, number and whether it is selected. It is
 * Serializable, so it can be stored or passed as a whole.
 */
package com.midevex.colorbynumber.model;

import com.midevex.colorbynumber.utils.ColoredPaint;

import java.io.Serializable;

public class PaletteItem implements Serializable{


	private ColoredPaint paint;
	private boolean selected;
	private String text;
	private int number;

	public PaletteItem (String text, boolean selected, ColoredPaint paint, int number)
	{
		this.text = text;
		this.selected = selected;
		this.paint = paint;
		this.number = number;
	}

	public ColoredPaint getPaint ()
	{
		return paint;
	}

	public String getText ()
	{
		return text;
	}

	public boolean isSelected ()
	{
		return selected;
	}

	/**
	 * The selection flag is the only field that can change after construction.
	 */
	public void setSelected (boolean selected)
	{
		this.selected = selected;
	}
}
