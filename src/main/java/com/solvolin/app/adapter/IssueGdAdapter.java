/*
 * Shows the bitmaps held in the static Bimp lists rather than a list of its own, so every screen
 * using this adapter sees the same picks. update() must be called after the pickers append to
 * Bimp.drr: it decodes the new paths, redraws, and then tells the listener. getCount and getView
 * both treat the index equal to Bimp.bmp.size() as the add cell.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvolin.app.R;
import com.solvolin.libs.selectimgpic.Bimp;

import java.io.IOException;

/**
 * Grid of the pictures picked for a post (Bimp.bmp), followed by an "add" cell while fewer than max
 * are picked: the cell at position Bimp.bmp.size() is the add cell.
 */
public class IssueGdAdapter extends BaseAdapter {

	/** Told after every update, when the number of pictures may have changed. */
	public interface NumbChengeListing {
		void numbChenge();
	}

	private LayoutInflater inflater;
	private int max = 5;
	private NumbChengeListing numbChengeListing;

	public IssueGdAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setNumbChengeListing(NumbChengeListing numbChengeListing) {
		this.numbChengeListing = numbChengeListing;
	}

	/**
	 * Loads the paths the pickers added to Bimp.drr since the last update (from index Bimp.max on)
	 * into Bimp.bmp, then redraws the grid. A file that can't be read is dropped from drr so that
	 * drr and bmp keep the same order.
	 */
	public void update() {
		// Bimp.max is the index of the next unloaded path. On failure the path is removed and max
		// stays where it is, so the loop tries the same index again, which now holds the following
		// path. The loop ends once every path is either loaded or dropped.
		while (Bimp.max < Bimp.drr.size()) {
			String path = Bimp.drr.get(Bimp.max);
			try {
				Bimp.bmp.add(Bimp.zipBitmap(Bimp.loadBitmap(path)));
				Bimp.max += 1;
			} catch (IOException e) {
				e.printStackTrace();
				Bimp.drr.remove(Bimp.max);
			}
		}
		notifyDataSetChanged();
		if (numbChengeListing != null) {
			numbChengeListing.numbChenge();
		}
	}

	@Override
	public int getCount() {
		int size = Bimp.bmp.size();
		// With max 5, three pictures give four cells, the fourth being the add cell; five pictures
		// give five cells and no add cell.
		return size < max ? size + 1 : size;
	}

	@Override
	public Bitmap getItem(int position) {
		// The add cell has no bitmap behind it, so its position returns null.
		return position < Bimp.bmp.size() ? Bimp.bmp.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_issue_grid, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.issue_grid_image);
		if (position < Bimp.bmp.size()) {
			image.setImageBitmap(Bimp.bmp.get(position));
		} else {
			image.setImageResource(R.drawable.selectpic_add);
		}
		return convertView;
	}
}
