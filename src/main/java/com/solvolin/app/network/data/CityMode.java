/*
 * Plain public-field record for a city, holding an id, a name and wm.
 */
package com.solvolin.app.network.data;

public class CityMode {
	public int id;
	public String name;
	public String wm;
}
