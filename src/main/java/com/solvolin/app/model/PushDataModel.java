/*
 * A push message with a title, a description and a nested payload whose type number tells which
 * kind of event arrived.
 */
package com.solvolin.app.model;

public class PushDataModel extends BaseModel {

	/**
	 * The two known values of CustomContent.type: 1 for a new question and 2 for a new reply.
	 */
	public static final int PUSH_TYPE_NEW_QUESTION = 1;
	public static final int PUSH_TYPE_NEW_REPLY = 2;

	public String title;
	public String description;

	public CustomContent custom_content;

	/**
	 * Reads straight from custom_content, so the payload must be present.
	 */
	public int getType() {
		return custom_content.type;
	}

	public static class CustomContent {
		public int type;

		public long replyId;
		public long questionId;
		public long currentId;

	}
}
