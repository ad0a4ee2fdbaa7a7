/*
 * Holds five string settings for advertising and the credit screen header and footer texts, set
 * and read through plain accessors, with a toString that prints all five fields.
 */
package com.apps.just4laughs.models;

public class Ads{
	private String creditScreenFooterText;

	/**
	 * Kept as a String rather than a boolean, so the code that reads it decides how to interpret
	 * its value.
	 */
	private String showAds;

	/**
	 * Stored as text, so a caller that needs a number must parse it first.
	 */
	private String nextAdNumber;

	private String creditScreenHeaderText;

	private String adVendor;

	public String getCreditScreenFooterText ()
	{
		return creditScreenFooterText;
	}

	public void setCreditScreenFooterText (String creditScreenFooterText)
	{
		this.creditScreenFooterText = creditScreenFooterText;
	}

	public String getShowAds ()
	{
		return showAds;
	}

	public void setShowAds (String showAds)
	{
		this.showAds = showAds;
	}

	public String getNextAdNumber ()
	{
		return nextAdNumber;
	}

	public void setNextAdNumber (String nextAdNumber)
	{
		this.nextAdNumber = nextAdNumber;
	}

	public String getCreditScreenHeaderText ()
	{
		return creditScreenHeaderText;
	}

	public void setCreditScreenHeaderText (String creditScreenHeaderText)
	{
		this.creditScreenHeaderText = creditScreenHeaderText;
	}

	public String getAdVendor ()
	{
		return adVendor;
	}

	public void setAdVendor (String adVendor)
	{
		this.adVendor = adVendor;
	}

	@Override
	public String toString()
	{
		// A null field prints as the word null rather than causing a failure.
		return "ClassPojo [creditScreenFooterText = "+creditScreenFooterText+", showAds = "+showAds+", nextAdNumber = "+nextAdNumber+", creditScreenHeaderText = "+creditScreenHeaderText+", adVendor = "+adVendor+"]";
	}
}
