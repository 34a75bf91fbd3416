/*
 * Narrows CarModelAdapter to ModelDetail items; rows, ids and views all come unchanged from the
 * parent class.
 */
package com.solvolin.app.adapter;

import android.content.Context;

import java.util.List;

/**
 * The car types of one series, one name a row, drawn as CarModelAdapter draws a series.
 */
public class CarModelDetailAdapter extends CarModelAdapter {

	public CarModelDetailAdapter(Context context, List<ModelDetail> list) {
		super(context, list);
	}

	public static class ModelDetail extends Model {

		public ModelDetail(int id, String name) {
			super(id, name);
		}
	}
}
