/*
 * Stand-in for the payment gateway the app pays its orders through (a card/wallet billing service
 * that can't be had here). It answers every payment UNPAID. Only a test's own call to
 * markPaid(orderCode) makes the next payment of that order answer PAID. Nothing in the app, its
 * start or its settings calls markPaid.
 */
package com.paygate;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Billing {

	public interface Callback {
		/** paid is false unless the gateway took the money. */
		void onResult(boolean paid);
	}

	private static final Set<String> PAID = Collections.synchronizedSet(new HashSet<String>());

	private Billing() {
	}

	/** For tests only: the next payment of this order succeeds. */
	public static void markPaid(String orderCode) {
		PAID.add(orderCode);
	}

	/** Pays an order; the answer comes later on the main thread. */
	public static void pay(String orderCode, float amount, final Callback callback) {
		final boolean paid = orderCode != null && amount > 0 && PAID.remove(orderCode);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(paid);
			}
		});
	}
}
