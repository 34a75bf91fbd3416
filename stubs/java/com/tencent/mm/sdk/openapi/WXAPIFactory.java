/*
 * Stand-in for the WeChat SDK. The IWXAPI it makes acts as an installed WeChat client that
 * accepts every request: sendReq records the request in sentRequests (for tests) and returns true.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	/** Every request sent, oldest first. */
	public static final List<SendMessageToWX.Req> sentRequests =
			Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (req == null) {
					return false;
				}
				// Accepted without any WeChat client; the real sendReq fails when WeChat is
				// absent.
				sentRequests.add(req);
				return true;
			}
		};
	}
}
