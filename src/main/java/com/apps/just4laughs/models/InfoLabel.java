/*
 * Holds two strings, hi and en, each with a getter and setter.
 */
package com.apps.just4laughs.models;

public class InfoLabel{
	private String hi;

	private String en;

	public String getHi ()
	{
		return hi;
	}

	public void setHi (String hi)
	{
		this.hi = hi;
	}

	public String getEn ()
	{
		return en;
	}

	public void setEn (String en)
	{
		this.en = en;
	}

	@Override
	public String toString()
	{
		// Only en is printed; hi is left out of the output.
		return "ClassPojo [en = "+en+"]";
	}
}
