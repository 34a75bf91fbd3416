package com.solvolin.app.model;

/**
 * id is kept as a string, as in the sample.
 */
public class TechType extends BaseModel {
	public String name;// "name": "其他工种",  
	public String id;// "id": "5"
}
