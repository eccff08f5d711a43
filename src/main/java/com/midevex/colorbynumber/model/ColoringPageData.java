/*
 * Holds the data for one coloring page: two drawable resource ids, three lists, and a grid size in
 * columns and rows. It is Serializable, so it can be passed or saved as a whole.
 */
package com.midevex.colorbynumber.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ColoringPageData implements Serializable
{

	private int drawable;
	private int greyDrawable;
	/**
	 * All three lists are null until their setters run, and each getter returns null until then.
	 */
	private ArrayList<String> colorNumberList;
	private ArrayList<Integer> colorsList;
	private ArrayList<Boolean> colorMatchedList;
	private int columns;
	private int rows;

	/**
	 * Returns the stored list itself, so a caller's changes show up in this object.
	 */
	public ArrayList<Boolean> getColorMatchedList ()
	{
		return colorMatchedList;
	}

	public ArrayList<String> getColorNumberList ()
	{
		return colorNumberList;
	}

	public ArrayList<Integer> getColorsList ()
	{
		return colorsList;
	}

	public int getColumns()
	{
		return columns;
	}

	public int getDrawable ()
	{
		return drawable;
	}

	public int getRows ()
	{
		return rows;
	}

	public int getGreyDrawable ()
	{
		return greyDrawable;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list are
	 * shared.
	 */
	public void setColorMatchedList (ArrayList <Boolean>colorMatchedList)
	{
		this.colorMatchedList = colorMatchedList;
	}

	public void setColorNumberList (ArrayList<String> colorNumberList)
	{
		this.colorNumberList = colorNumberList;
	}

	public void setColorsList (ArrayList<Integer> colorsList)
	{
		this.colorsList = colorsList;
	}

	public void setColumns(int columns)
	{
		this.columns = columns;
	}

	public void setDrawable (int drawable)
	{
		this.drawable = drawable;
	}

	public void setRows (int rows)
	{
		this.rows = rows;
	}

	public void setGreyDrawable (int greyDrawable)
	{
		this.greyDrawable = greyDrawable;
	}
}
