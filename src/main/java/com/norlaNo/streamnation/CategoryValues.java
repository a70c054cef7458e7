/*
 * Pairs a numeric category id with its name.
 */
package com.norlaNo.streamnation;

public class CategoryValues {
	
	public int id;
	public String category;
	
	public CategoryValues(int nid,String n_category)
	{
		this.id=nid;
		category=n_category;
	}

}
