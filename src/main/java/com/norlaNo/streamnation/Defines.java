/*
 * App-wide flags; hasAds gates banner rebuilding on rotation in Channel_list_frag.
 */
package com.norlaNo.streamnation;

public class Defines 
{

	public static boolean  isbuffer =false;
	static public final boolean hasAds =true;
}
