/*
 * A plain data holder for a city's numeric id, its name and its wm value.
 */
package com.solvolin.app.model;

public class City {
	public int id;
	public String name;
	public String wm;

}
