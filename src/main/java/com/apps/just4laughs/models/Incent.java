/*
 * Holds four strings, a button label, a page title, a display switch and a link, set and read
 * through accessors, with a toString that prints all four.
 */
package com.apps.just4laughs.models;

public class Incent{
	private String incentButtonText;

	private String incentPageTitle;

	/**
	 * The switch is text, so callers compare its value themselves; it is null until set.
	 */
	private String showIncent;

	private String incentUrl;

	public String getIncentButtonText ()
	{
		return incentButtonText;
	}

	public void setIncentButtonText (String incentButtonText)
	{
		this.incentButtonText = incentButtonText;
	}

	public String getIncentPageTitle ()
	{
		return incentPageTitle;
	}

	public void setIncentPageTitle (String incentPageTitle)
	{
		this.incentPageTitle = incentPageTitle;
	}

	public String getShowIncent ()
	{
		return showIncent;
	}

	public void setShowIncent (String showIncent)
	{
		this.showIncent = showIncent;
	}

	public String getIncentUrl ()
	{
		return incentUrl;
	}

	public void setIncentUrl (String incentUrl)
	{
		this.incentUrl = incentUrl;
	}

	@Override
	public String toString()
	{
		// A null field appears as the word null in the output.
		return "ClassPojo [incentButtonText = "+incentButtonText+", incentPageTitle = "+incentPageTitle+", showIncent = "+showIncent+", incentUrl = "+incentUrl+"]";
	}
}
