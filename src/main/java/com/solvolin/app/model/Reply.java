/*
 * Holds a reply to a question; its author is a technician profile extended with reply-specific
 * flags and an optional provider.
 */
package com.solvolin.app.model;

public class Reply extends BaseModel {
	public Consumer consumer;
	public long replymutualgroupcode;// "ReplyMutualGroupCode"
	public long consumer_id;// "consumer_id": 30,
	public String content;// "content": "[1]车辆故障问题：\n[3]车电话",
	public long id;// "id": 40

	/**
	 * Inherits the technician profile fields and level lookup from NewTechnicianBase and adds the
	 * reply author's type, service flag, own-reply marker and provider.
	 */
	public class Consumer extends NewTechnicianBase {
		public int type;// "type": 2,
		public int come_service;
		public boolean myself;
		public Provider provider;// "Provider": null,
		public int flag = 0;// "Flag": 0
	}
}
