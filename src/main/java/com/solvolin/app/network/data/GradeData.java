/*
 * Title and text with a score kept as text; getFraction parses the score, treating null or empty
 * as 0.
 */
package com.solvolin.app.network.data;

public class GradeData {
	public String title;
	public String text;
	private String fraction;
	public double getFraction(){
		if(fraction == null||fraction.length()==0){
			return 0;
		}
		return Double.parseDouble(fraction);
	}
}
