/*
 * Shows a shop's bookable services as a list of three row kinds built from Render entries: a plain
 * service row, a separator title, and a collapsible group row with up to three detail lines. Row
 * checkboxes flip the Render's checked flag, and each flip rewrites the shared btnBuy label with
 * the number of checked entries; the constructor sets that label once at the start. Rows whose
 * serviceId equals forService show the juhui image. A row's button opens ServiceActivity with
 * shop_id, model and the hosting activity's map model, so the context must be a DetailActivity or
 * the cast throws. Model and Col are plain data holders that the adapter's own methods never read.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.DetailActivity;
import com.solvolin.app.R;
import com.solvolin.app.ServiceActivity;
import com.solvolin.app.fragment.DetailMainFragment;
import com.solvolin.app.utils.Sysout;

import java.util.List;
import java.util.Map;

/**
 * 车商详情服务预约列表 Adapter
 */
public class DetailServiceAdapter extends BaseAdapter {
	/**
	 * View type codes stored in Render.type; BaseAdapter requires every value to lie in
	 * 0..getViewTypeCount()-1, so they must stay 0, 1 and 2.
	 */
	public static final int TYPE_MAIN = 0;
	public static final int TYPE_SEPARATOR = 1;
	public static final int TYPE_CARE = 2;

	/**
	 * Must equal the number of TYPE_ constants above, because it is returned from
	 * getViewTypeCount.
	 */
	public static final int TYPE_COUNT = 3;

	/**
	 * The same list the caller passed in and that getRenders hands back, so checked and opened
	 * state kept on each Render survives view recycling and is visible to the caller.
	 */
	private List<Render> renders;
	/**
	 * Service id whose rows get the juhui image made visible in getView.
	 */
	private int forService;
	private Context context;
	private long shop_id;
	private DetailMainFragment.Model model;
	/**
	 * Label target that is rewritten with the checked count from the constructor and from both
	 * checkbox listeners.
	 */
	private Button btnBuy;

	/**
	 * btnBuy must be non-null, since its text is set before the constructor returns.
	 */
	public DetailServiceAdapter(Context context, List<Render> renders,
			long shop_id, DetailMainFragment.Model model, Button btnBuy, int serviceId) {
		this.context = context;
		this.renders = renders;
		this.shop_id = shop_id;
		this.model = model;
		this.btnBuy = btnBuy;
		Sysout.out("this serviceid11111 = " + serviceId);
		forService = serviceId;
		// For example, if two of the passed renders were built with checked true, the label starts
		// as 服务预约(2).
		int cheSum = this.getCheckedCount();
		btnBuy.setText("服务预约(" + cheSum + ")");
	}

	public List<Render> getRenders() {
		return this.renders;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return renders == null ? 0 : renders.size();
	}

	@Override
	public Render getItem(int position) {
		return renders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// The row kind comes straight from the Render, so a list may mix kinds in any order.
		return renders.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy so the anonymous listeners can use it; they look the Render up again at click
		// time rather than keeping the one bound here.
		final int pos = position;
		Render render = renders.get(position);
		int type = getItemViewType(position);
		// A new row keeps its type under tag_first and its holder under tag_second, so recycling
		// can check whether a holder fits.
		if (convertView == null) {
			switch (type) {
			case TYPE_MAIN:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_service_item, null);
				convertView.setTag(R.id.tag_first, type);
				convertView.setTag(R.id.tag_second, new MainHolder(convertView));

				break;
			case TYPE_SEPARATOR:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_service_title, null);
				convertView.setTag(R.id.tag_first, type);
				convertView.setTag(R.id.tag_second, new SepHolder(convertView));

				break;
			case TYPE_CARE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.detail_service_group, null);
				convertView.setTag(R.id.tag_first, type);
				convertView.setTag(R.id.tag_second, new groupHolder(convertView));

				break;
			}
		} else {
			// A recycled view of another kind is thrown away and a new one is inflated, so the
			// holder cast further down always matches the type.
			if ((Integer) convertView.getTag(R.id.tag_first) != type) {
				switch (type) {
				case TYPE_MAIN:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.detail_service_item, null);
					convertView.setTag(R.id.tag_first, type);
					convertView.setTag(R.id.tag_second, new MainHolder(
							convertView));

					break;
				case TYPE_SEPARATOR:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.detail_service_title, null);
					convertView.setTag(R.id.tag_first, type);
					convertView.setTag(R.id.tag_second, new SepHolder(
							convertView));

					break;
				case TYPE_CARE:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.detail_service_group, null);
					convertView.setTag(R.id.tag_first, type);
					convertView.setTag(R.id.tag_second, new groupHolder(
							convertView));

					break;
				}
			}
		}

		switch (type) {
		case TYPE_MAIN:
			MainHolder mainHolder = (MainHolder) convertView.getTag(R.id.tag_second);
			mainHolder.name.setText(render.name);
			mainHolder.price.setText("￥" + render.price);
			Sysout.out("this serviceid = " + render.getServiceId()
					+ "that serviceid = " + forService);

			Sysout.out("this id = " + render.getServiceId() + ";checked = "
					+ render.isChecked());
			mainHolder.check.setChecked(render.isChecked());
			Sysout.out("mainHolder= " + mainHolder.check.isChecked());

			// The listener is replaced on every bind, so a recycled checkbox acts on this row's
			// position and not on the row it last showed.
			mainHolder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored flag is toggled first and the box is then set from it, keeping
					// the widget and the Render in step.
					if (renders.get(pos).isChecked()) {
						renders.get(pos).setChecked(false);
					} else {
						renders.get(pos).setChecked(true);
					}
					((CheckBox) v).setChecked(renders.get(pos).isChecked());
					// Recounts the whole list on each click, so the label reflects checks made on
					// any row kind.
					int cheSum = getCheckedCount();
					btnBuy.setText("服务预约(" + cheSum + ")");
				}
			});

			if (render.getServiceId() == forService) {
				mainHolder.juhui.setVisibility(View.VISIBLE);

			} else {
				mainHolder.juhui.setVisibility(View.GONE);
			}

			// Opens the service page for the clicked row; the cast needs the context to be a
			// DetailActivity.
			mainHolder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceActivity.open(context, renders.get(pos)
							.getServiceId(), shop_id, model, renders.get(pos)
							.getName(),
							((DetailActivity) context).getMApModel());
				}
			});
			break;
		case TYPE_SEPARATOR:
			SepHolder sepHolder = (SepHolder) convertView.getTag(R.id.tag_second);
			sepHolder.name.setText(render.name);
			break;
		case TYPE_CARE:
			groupHolder gHolder = (groupHolder) convertView.getTag(R.id.tag_second);
			// Shows the name, a space and detail1 with the 机油品牌: prefix removed; with a null
			// detail1 only the name and a trailing space appear.
			gHolder.name.setText(render.name + " "
					+ (render.detail1 == null ? "" : render.detail1.replace("机油品牌:", "")));

			// The opened flag starts false and is changed only through setOpen, which this adapter
			// never calls, so the caller must set it and refresh the list.
			if (render.isOpened()) {
				gHolder.name.setSingleLine(false);
			} else {
				gHolder.name.setSingleLine(true);
			}

			gHolder.price.setText("￥" + render.getPrice());
			gHolder.det1.setText(render.detail1);
			gHolder.det2.setText(render.detail2);
			gHolder.det3.setText(render.detail3);

			Sysout.out("iiiiiiiiiiiiiiiiuuuuuuuuuuuuu" + render.detail1 + "---"
					+ render.detail2 + "---" + render.detail3);

			// Each detail line is hidden when its text is null or empty, so a group with only
			// detail1 shows one line.
			if (render.detail1 != null && render.detail1.length() > 0) {
				gHolder.det1.setVisibility(View.VISIBLE);
			} else {
				gHolder.det1.setVisibility(View.GONE);
			}
			if (render.detail2 != null && render.detail2.length() > 0) {
				gHolder.det2.setVisibility(View.VISIBLE);
			} else {
				gHolder.det2.setVisibility(View.GONE);
			}
			if (render.detail3 != null && render.detail3.length() > 0) {
				gHolder.det3.setVisibility(View.VISIBLE);
			} else {
				gHolder.det3.setVisibility(View.GONE);
			}
			Sysout.out("this serviceid = " + render.getServiceId()
					+ "that serviceid = " + forService);
			if (render.getServiceId() == forService) {
				gHolder.juhui.setVisibility(View.VISIBLE);
			} else {
				gHolder.juhui.setVisibility(View.GONE);
			}
			Sysout.out("this id = " + render.getServiceId() + ";checked = "
					+ render.isChecked());
			gHolder.check.setChecked(render.isChecked());
			gHolder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (renders.get(pos).isChecked()) {
						renders.get(pos).setChecked(false);
					} else {
						renders.get(pos).setChecked(true);
					}
					((CheckBox) v).setChecked(renders.get(pos).isChecked());
					int cheSum = getCheckedCount();
					btnBuy.setText("服务预约(" + cheSum + ")");
				}
			});

			gHolder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceActivity.open(context, renders.get(pos)
							.getServiceId(), shop_id, model, renders.get(pos)
							.getName(),
							((DetailActivity) context).getMApModel());
				}
			});

			// The same opened flag shows the layoutdetail area and marks the open arrow as
			// selected.
			if (render.isOpened()) {
				gHolder.layout.setVisibility(View.VISIBLE);
				gHolder.open.setSelected(true);
			} else {
				gHolder.layout.setVisibility(View.GONE);
				gHolder.open.setSelected(false);
			}
			break;
		}
		return convertView;
	}

	/** 主view中held */
	private static class MainHolder {
		private TextView name;
		private CheckBox check;
		private TextView price;
		private TextView btn;
		private ImageView juhui;

		public MainHolder(View view) {
			name = (TextView) view.findViewById(R.id.msg);
			check = (CheckBox) view.findViewById(R.id.check);
			price = (TextView) view.findViewById(R.id.msg2);
			btn = (TextView) view.findViewById(R.id.btn);
			juhui = (ImageView) view.findViewById(R.id.juhui);
		}
	}

	/** 分割号的held */
	private static class SepHolder {
		private TextView name;

		public SepHolder(View view) {
			name = (TextView) view.findViewById(R.id.name);
		}
	}

	/** 折叠的view中的held */
	private static class groupHolder {
		/**
		 * Views of a collapsible group row, looked up once per inflated view.
		 */
		private ImageView open;
		private TextView name;
		private TextView price;

		private TextView det1;
		private TextView det2;
		private TextView det3;
		private CheckBox check;
		private Button more;
		private ImageView juhui;
		private View layout;

		public groupHolder(View view) {
			check = (CheckBox) view.findViewById(R.id.check);

			name = (TextView) view.findViewById(R.id.msg);
			price = (TextView) view.findViewById(R.id.msg2);

			det1 = (TextView) view.findViewById(R.id.msg3);
			det2 = (TextView) view.findViewById(R.id.msg4);
			det3 = (TextView) view.findViewById(R.id.msg5);

			more = (Button) view.findViewById(R.id.btn);

			open = (ImageView) view.findViewById(R.id.btnopen);
			juhui = (ImageView) view.findViewById(R.id.juhui);

			layout = view.findViewById(R.id.layoutdetail);
		}
	}

	/**
	 * Service category with its list of Col entries; only data accessors, with no adapter logic.
	 */
	public static class Model {
		private int id;
		private String serviceName;
		private List<Col> service;

		public String getServiceName() {
			return serviceName;
		}

		public void setServiceName(String serviceName) {
			this.serviceName = serviceName;
		}

		public List<Col> getService() {
			return service;
		}

		public void setService(List<Col> service) {
			this.service = service;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		/**
		 * One offered service with agreed and original prices, the provider, the service id and a
		 * package map.
		 */
		public static class Col {
			private int id;
			private int providerId;
			private float priceAgreement;
			private float priceOrigin;
			private int serviceId;
			private Map<String, String> packageList;
			private String serviceName;
			private int type;

			public float getPriceAgreement() {
				return priceAgreement;
			}

			public void setPriceAgreement(float priceAgreement) {
				this.priceAgreement = priceAgreement;
			}

			public float getPriceOrigin() {
				return priceOrigin;
			}

			public void setPriceOrigin(float priceOrigin) {
				this.priceOrigin = priceOrigin;
			}

			public int getProviderId() {
				return providerId;
			}

			public void setProviderId(int providerId) {
				this.providerId = providerId;
			}

			public int getServiceId() {
				return serviceId;
			}

			public void setServiceId(int serviceId) {
				this.serviceId = serviceId;
			}

			public String getServiceName() {
				return serviceName;
			}

			public void setServiceName(String serviceName) {
				this.serviceName = serviceName;
			}

			public int getType() {
				return type;
			}

			public void setType(int type) {
				this.type = type;
			}

			public Map<String, String> getPackageList() {
				return packageList;
			}

			public void setPackageList(Map<String, String> packageList) {
				this.packageList = packageList;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

		}
	}

	/**
	 * One list row: its kind, its display text and prices, and the checked and opened state that
	 * getView reads and the listeners change.
	 */
	public static class Render {

		private int id;
		private String name;
		private float oldPrice;
		private float price;
		private int type;
		private String detail1;
		private String detail2;
		private String detail3;
		private boolean opening;
		private boolean checked;
		private int serviceId;

		/**
		 * The price comes before oldPrice in the parameters, unlike the field order; opening
		 * always starts false.
		 */
		public Render(int id, String name, float price, float oldPrice,
				int type, String det1, String det2, String det3, int serviceId,
				boolean checked) {
			this.serviceId = serviceId;
			this.id = id;
			this.name = name;
			this.oldPrice = oldPrice;
			this.price = price;
			this.type = type;
			this.detail1 = det1;
			this.detail2 = det2;
			this.detail3 = det3;
			opening = false;
			this.checked = checked;

		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public int getId() {
			return id;
		}

		public float getPrice() {
			return price;
		}

		public boolean isOpened() {
			return opening;
		}

		public void setOpen(boolean open) {
			this.opening = open;
		}

		public String getDetail1() {
			return detail1;
		}

		public int getServiceId() {
			return serviceId;
		}

		public void setServiceId(int serviceId) {
			this.serviceId = serviceId;
		}

		public float getOldPrice() {
			return oldPrice;
		}

		public void setOldPrice(float oldPrice) {
			this.oldPrice = oldPrice;
		}
	}

	/**
	 * Counts every checked Render of any type; a null list gives 0. For example, three renders
	 * with flags true, false, true give 2.
	 */
	private int getCheckedCount() {
		int ret = 0;
		if (renders != null) {
			for (int i = 0; i < renders.size(); i++) {
				if (renders.get(i).isChecked()) {
					ret++;
				}
			}
			return ret;
		} else {
			return ret;
		}
	}
}
