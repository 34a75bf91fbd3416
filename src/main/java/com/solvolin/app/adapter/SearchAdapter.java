/*
 * Binds search results to list rows, where each Model is either a shop or a nearby technician and
 * its isTechnician flag picks both the row layout and the binding branch. getView inflates a row,
 * wraps it in a ViewHolder built by the constructor that matches that kind, and calls setDate to
 * fill it. Shop rows read the cached, semicolon-split service marks and the credit rank from the
 * model. Technician rows read experience, level, chain type and a semicolon list of brand image
 * URLs. The shared colors array and getLookTextView give the shop tags their rotating backgrounds.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvolin.app.FindShopActivity;
import com.solvolin.app.MapActivity;
import com.solvolin.app.R;
import com.solvolin.app.model.TechnicianBase;
import com.solvolin.app.utils.BitmapLoader;
import com.solvolin.app.utils.OtherUtils;
import com.makeramen.RoundedImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    /**
     * One search hit, shop or technician. The constructor fills the location and display fields,
     * while the public fields such as isTechnician, grade, look and brand are not set by it and
     * are assigned directly on the object.
     */
    public static class Model implements Serializable {
        private int id;
        private String thumbnail;
        private float star;
        private String title;
        private String address;
        private String loc;
        private float longitude;// 经度
        private float latitude;// 纬度
        /**
         * Holds the raw comma-separated string exactly as passed to the constructor; servicdId
         * below holds the same values split apart.
         */
        private String servicdIdStr;
        private List<String> servicdId;
        public int technicianOrderNum;

        public String creditrank;
        public String grade;
        public String look;
        public String qualification;
        public int Sort;
        public boolean isTechnician;
        public int occupationLevel;// 技师级别
        public int workExperience;// 工作年限
        public String chaintype;// 车链类别
        public int markpoint;// 点赞数量
        public String brand;// 汽车品牌
        public int modal;// 车链型号
        public String description;// 技师的简介
        public int distance;// 距离

        /**
         * Cache for getGrades; null means not computed yet, so later changes to grade are not
         * reflected once it is filled.
         */
        private String[] grades;

        /**
         * Strips every space from grade and splits the rest on semicolons, e.g. "A; B" becomes
         * "A;B" and then {"A","B"}. A null or all-space grade yields an empty array, never null.
         */
        public String[] getGrades() {
            if (grades == null) {
                grades = new String[] {};
                if (grade != null) {
                    // The space-free value is written back into grade, so later readers of the
                    // field, such as textGrade in setDate, see "A;B" rather than the original
                    // text.
                    grade = grade.replace(" ", "");
                    if (!grade.equals("")) {
                        grades = grade.split(";");
                    }
                }
            }
            return grades;
        }

        private String[] serviceMarks;

        /**
         * Same lazy strip-and-split as getGrades, applied to look. An empty array is returned for
         * null or blank input, and setDate shows at most the first three entries.
         */
        public String[] getServicemark() {
            if (serviceMarks == null) {
                serviceMarks = new String[] {};
                if (look != null) {
                    look = look.replace(" ", "");
                    if (!look.equals("")) {
                        serviceMarks = look.split(";");
                    }
                }
            }
            return serviceMarks;
        }

        /**
         * thumbnail and servicdId must be non-null, because isEmpty and split are called on them
         * without a check.
         */
        public Model(int id, String thumbnail, float star, String title, String address, int price, int price_old, int comment, String loc,
                float longitude, float latitude, String telphone, boolean hasLogoYijie, String rescuePhone, String servicdId,
                String rescueRange) {
            super();
            this.id = id;
            // An empty thumbnail, or one equal to the bare image base URL with no file name, falls
            // back to a bundled drawable URI that BitmapLoader can load.
            if (!thumbnail.isEmpty() && !"http://www.carshop.example/car/image/".equals(thumbnail)) {
                this.thumbnail = thumbnail;
            } else {
                this.thumbnail = "drawable://2130837694";
            }
            this.star = star;
            this.title = title;
            this.address = address;
            this.loc = loc;
            this.longitude = longitude;
            this.latitude = latitude;
            this.servicdId = new ArrayList<String>();
            this.servicdId.clear();
            // Splitting "3,7" gives the entries "3" and "7"; an empty string still gives one empty
            // entry, since String.split returns the input itself when no comma is found.
            String[] res = servicdId.split(",");
            for (int i = 0; i < res.length; i++) {
                this.servicdId.add(res[i]);
            }
            servicdIdStr = servicdId;
        }

        /**
         * Copies the id, coordinates, title, star, loc, address and thumbnail into the map
         * screen's model; latitude is passed before longitude, matching that constructor's
         * parameter order.
         */
        public MapActivity.Model toMapModel() {
            Model mode = this;
            MapActivity.Model model = new MapActivity.Model(mode.id, mode.latitude, mode.longitude, mode.title, mode.star, mode.loc, mode.address,
                    mode.thumbnail);
            return model;
        }

        /**
         * Widens the int id to long.
         */
        public long getId() {
            return id;
        }

        public String getServicdIdStr() {
            return servicdIdStr;
        }

        public void setTelphone(String telphone) {
        }

        public void setHasLogoYijie(boolean hasLogoYijie) {
        }

        public void setRescuePhone(String rescuePhone) {
        }

        /**
         * Prints only the technician flag, e.g. "{true}".
         */
        @Override
        public String toString() {
            return "{" + isTechnician + "}";
        }
    }

    private Context context;

    private List<Model> list;

    /**
     * The caller's list is kept by reference, so changes made to it appear after
     * notifyDataSetChanged.
     */
    public SearchAdapter(Context context, List<Model> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Model model = list.get(position);
        // A new row is inflated on every call instead of reusing the recycled view, so the layout
        // always matches the item's kind even when shops and technicians are mixed.
        if (!model.isTechnician) {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_find_shop, null);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.setDate(position, model);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.listitem_technician, null);
            ViewHolder viewHolder = new ViewHolder(view, true);
            viewHolder.setDate(position, model);
        }
        return view;
    }

    /**
     * One holder class serves both layouts. Each constructor looks up only the views of its own
     * layout, leaving the other set null, and thisTechni tells setDate which set is valid.
     */
    private class ViewHolder {
        boolean thisTechni = false;// 是不是附近技师
        public View imgRecom;
        private TextView title;
        private TextView loc2;
        private ImageView imageView;
        private LinearLayout layoutLook;
        private TextView textAddress;
        private TextView textGrade;
        private TextView textChaintype;
        private TextView textCommentNumb;
        private TextView textQualification;
        private ImageView imgAuthority;
        private RatingBar starView;

        public TextView name;
        public RoundedImageView img;
        public ImageView imgBrand;
        public TextView textWorkTime;
        public TextView textTechChaintype;
        public TextView rank;
        public TextView textDist;
        public LinearLayout layoutCar;

        public ViewHolder(View view) {
            imgRecom = view.findViewById(R.id.imgRecom);
            layoutLook = (LinearLayout) view.findViewById(R.id.layoutLook);
            title = (TextView) view.findViewById(R.id.title);
            textAddress = (TextView) view.findViewById(R.id.textAddress);

            textGrade = (TextView) view.findViewById(R.id.textGrade);

            textChaintype = (TextView) view.findViewById(R.id.textChaintype);
            textCommentNumb = (TextView) view.findViewById(R.id.textCommentNumb);
            textQualification = (TextView) view.findViewById(R.id.textQualification);
            loc2 = (TextView) view.findViewById(R.id.loc2);
            starView = (RatingBar) view.findViewById(R.id.star);
            imageView = (ImageView) view.findViewById(R.id.ImageView01);
            imgAuthority = (ImageView) view.findViewById(R.id.imgAuthority);
        }

        public ViewHolder(View view, boolean thisTechni) {
            // Marks the holder as a technician row; setDate branches on this flag.
            this.thisTechni = true;

            name = (TextView) view.findViewById(R.id.name);
            img = (RoundedImageView) view.findViewById(R.id.img);
            // Adds a 2-pixel opaque grey border around the technician photo.
            img.setBorderWidth(2f);
            img.setBorderColor(0xff969696);
            imgBrand = (ImageView) view.findViewById(R.id.imgBrand);
            textWorkTime = (TextView) view.findViewById(R.id.textWorkTime);
            textTechChaintype = (TextView) view.findViewById(R.id.textTechChaintype);
            rank = (TextView) view.findViewById(R.id.rank);
            textDist = (TextView) view.findViewById(R.id.textDist);
            layoutCar = (LinearLayout) view.findViewById(R.id.layoutCar);
        }

        /**
         * Fills the shop views and returns early, or falls through to the technician views,
         * depending on thisTechni.
         */
        public void setDate(int position, Model model) {
            if (!thisTechni) {
                // Only Sort value 2 shows the recommend badge. INVISIBLE rather than GONE keeps
                // its space, so titles stay aligned across rows.
                imgRecom.setVisibility(model.Sort == 2 ? View.VISIBLE : View.INVISIBLE);
                BitmapLoader.displayImage(context, model.thumbnail, imageView);
                title.setText(model.title);
                textAddress.setText(model.address);
                float creditrank = 0;
                // A null or non-numeric creditrank makes parseFloat throw; the catch leaves the
                // rating at 0.
                try {
                    creditrank = Float.parseFloat(model.creditrank);
                } catch (Exception e) {
                }
                starView.setRating(creditrank);
                // The bar's rating is truncated to int before choosing the badge icon, so 3.5
                // selects the icon for 3.
                imgAuthority.setImageResource(FindShopActivity.getGB((int) starView.getRating()));

                loc2.setText(model.loc);
                // Each optional label is hidden with GONE when its text is null or empty, so it
                // takes no space in the row.
                if (!TextUtils.isEmpty(model.chaintype)) {
                    textChaintype.setVisibility(View.VISIBLE);
                    textChaintype.setText(model.chaintype);
                } else {
                    textChaintype.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(model.qualification)) {
                    textQualification.setVisibility(View.VISIBLE);
                    textQualification.setText(model.qualification);
                } else {
                    textQualification.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(model.grade)) {
                    textGrade.setVisibility(View.VISIBLE);
                    textGrade.setText(model.grade);
                } else {
                    textGrade.setVisibility(View.GONE);
                }

                // 服务标签，最多显示三个
                layoutLook.removeAllViews();
                // Tags come from the cached getServicemark split of look.
                String[] split = model.getServicemark();
                for (int i = 0; i < split.length; i++) {
                    TextView textView = getLookTextView(i);
                    textView.setText(split[i]);
                    layoutLook.addView(textView);
                    // Stops after index 2, so five marks show only the first three.
                    if (i == 2)
                        break;
                }
                // Ends the shop branch; the technician fields are null in this holder.
                return;
            }
            textDist.setText(model.loc);
            name.setText(model.title);
            BitmapLoader.displayImage(context, model.thumbnail, img);
            // Hidden before the switch; modal values 1 to 3 each select a matching brand drawable,
            // and any other value sets no image.
            imgBrand.setVisibility(View.GONE);
            switch (model.modal) {
                case 1:
                    imgBrand.setImageResource(R.drawable.img_brand1);
                    break;
                case 2:
                    imgBrand.setImageResource(R.drawable.img_brand2);
                    break;
                case 3:
                    imgBrand.setImageResource(R.drawable.img_brand3);
                    break;
                default:
                    imgBrand.setVisibility(View.GONE);
                    break;
            }

            // Appends the years unit to the number, e.g. 5 becomes "5年".
            textWorkTime.setText(model.workExperience + "年");
            // TechnicianBase turns the numeric level into its display text.
            rank.setText(TechnicianBase.getOccupationLevel(model.occupationLevel));
            if (TextUtils.isEmpty(model.chaintype)) {
                textTechChaintype.setVisibility(View.GONE);
            } else {
                textTechChaintype.setVisibility(View.VISIBLE);
                textTechChaintype.setText(model.chaintype);
            }

            // Clears the container before adding one image per URL in brand.
            layoutCar.removeAllViews();
            if (!TextUtils.isEmpty(model.brand)) {
                // brand holds semicolon-separated image URLs, e.g. "u1;u2" adds two images.
                String[] split = model.brand.split(";");
                for (String url : split) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    // Each brand image is a 30dp square converted with dip2px; the 5 left margin
                    // is in raw pixels.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(OtherUtils.dip2px(context, 30), OtherUtils.dip2px(context, 30));
                    lp.setMargins(5, 0, 0, 0);
                    imageView.setLayoutParams(lp);
                    BitmapLoader.displayImage(context, url, imageView);
                    layoutCar.addView(imageView);
                }
            }
        }
    }

    /**
     * Background drawables for service tags, cycled by tag index.
     */
    int[] colors = { R.drawable.shape_color_bg1, R.drawable.shape_color_bg2, R.drawable.shape_color_bg3 };

    /**
     * Builds one white 10sp tag label; idx 0, 1 and 2 map to the three backgrounds, and idx 3
     * would wrap to the first. Padding and margins are raw pixels.
     */
    private TextView getLookTextView(int idx) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10f);
        textView.setBackgroundResource(colors[idx % 3]);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(5, 0, 5, 0);
        params.setMargins(3, 0, 3, 0);
        textView.setLayoutParams(params);
        return textView;
    }
}
