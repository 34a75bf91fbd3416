/*
 * Holds one comment on a technician. Getters clean the text, mask the commenter's name, format the
 * time, and turn the ";"-separated label codes into short Chinese tags. Each derived value is kept
 * after its first computation, so later reads do no extra work.
 */
package com.solvolin.app.model;

import android.text.TextUtils;

import com.solvolin.app.utils.OtherUtils;
import com.solvolin.utils.LibraryUtils;

import java.util.ArrayList;
import java.util.List;

public class TechnicianComment extends BaseModel {

	public float markpoint;// "Markpoint": 4,
	private String content;// "Content": "111",
	private String label;// "Label": "3"
	public String image;
	private long createTime;//  "CreateTime": "/Date(1416550420000+0800)/"
	private String times;

	public Consumer consumer;//    "Consumer"{
	/*
	 *	      
	 "Consumer"{
	 "ID": 8,
	 "Icon": null,
	 "Number": ...,
	 "UserName": ...
	 }}
	 */

	public String getContent() {
		// Null content becomes "", and LibraryUtils.replaceBlank is applied and stored back on
		// every call.
		if (content == null) {
			content = "";
		}
		content = LibraryUtils.replaceBlank(content);
		return content;
	}

	/**
	 * The commenter as nested in a comment, with a name that falls back to a masked phone number.
	 */
	public class Consumer {
		public String icon;// "Icon"
		public String number;// "Number"
		private String userName;// "UserName"

		/**
		 * When there is no user name, it is built from the number as the first three characters,
		 * "****" and the last four, so "13812345678" gives "138****5678". A number shorter than 4
		 * gives "****". The result is stored back in userName.
		 */
		public String getUserName() {
			if (TextUtils.isEmpty(userName)) {
				if (!TextUtils.isEmpty(number) && number.length() >= 4) {
					userName = "****";
					userName = number.substring(0, 3) + userName + number.substring(number.length() - 4, number.length());
				} else {
					userName = "****";
				}
			}
			return userName;
		}
	}

	/**
	 * Formats createTime with OtherUtils.formatDateShowYear once and caches the text in times.
	 */
	public String getTimes() {
		if (TextUtils.isEmpty(times)) {
			times = OtherUtils.formatDateShowYear(createTime);
		}
		return times;
	}

	private List<String> listLabel;

	/**
	 * Codes 1 to 6 in the ";"-separated label map to fixed tags, and unknown or non-numeric codes
	 * are skipped, so "1;3" gives [技术过硬, 讲解细致]. The list is built only while it is empty, so a
	 * label with no valid code is parsed again on each call.
	 */
	public List<String> getListLabel() {
		if (listLabel == null) {
			listLabel = new ArrayList<String>();
		}
		if (listLabel.size() == 0 && !TextUtils.isEmpty(label)) {
			String[] split = label.split(";");
			for (String str : split) {
				try {
					int parseInt = Integer.parseInt(str);
					switch (parseInt) {
					case 1:
						listLabel.add("技术过硬");
						break;
					case 2:
						listLabel.add("态度热情");
						break;
					case 3:
						listLabel.add("讲解细致");
						break;
					case 4:
						listLabel.add("施工仔细");
						break;
					case 5:
						listLabel.add("操作规范");
						break;
					case 6:
						listLabel.add("检查认真");
						break;
					default:
					}
				} catch (Exception e) {
				}
			}
		}
		return listLabel;
	}
}
