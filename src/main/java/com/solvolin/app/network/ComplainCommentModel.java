/*
 * Holds one complaint comment as Gson fills it from a comment list reply, field by JSON name.
 */
package com.solvolin.app.network;

public class ComplainCommentModel {
	
	public long  id;
	public long parentid;
	public long consumerid;
	public long complaintsid;
	public String content;
	public long create_time;
	public long status;
	public String username;
	
}
