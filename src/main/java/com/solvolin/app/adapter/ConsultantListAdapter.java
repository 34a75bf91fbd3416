/*
 * Binds a list of consultant records to list rows, inflating consultant_list_item only when no
 * recycled row is offered and caching its child views in a holder stored as the row's tag. Each
 * bind fills the portrait, the text fields and the phone number. It also wires the row's call
 * button to a confirmation dialog that starts an ACTION_CALL intent for that row's number when
 * accepted.
 */
package com.solvolin.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolin.app.R;
import com.solvolin.app.utils.BitmapLoader;
import com.mengle.lib.wiget.ConfirmDialog;

import java.util.List;

public class ConsultantListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is told
     * its data changed.
     */
    private List<Model> list;

    public ConsultantListAdapter(Context context, List<Model> list) {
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
        // The position doubles as the id, so ids follow list order and are not tied to a
        // particular consultant.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Model model = list.get(position);
        // A null convertView means no recycled row is available; the holder is built only then,
        // and later binds of the same row fetch it back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.consultant_list_item, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        BitmapLoader.displayImage(context, model.img, holder.img);
        holder.tip.setText(model.tip);
        holder.wechat.setText(model.wechat);
        holder.info.setText(model.info);
        holder.tel.setText(model.tel);
        // Copied into a final local so the anonymous listener captures this row's number; because
        // the listener is replaced on every bind, a recycled row dials its current item's number,
        // not the previous one.
        final String telno = model.tel;
        holder.btn_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.open(context,"确认","是否拨打" + telno + "？", new ConfirmDialog.OnClickListener(){
                    @Override
                    public void onPositiveClick() {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which Android allows only when the app holds the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telno));
                        context.startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private ImageView img;
        private TextView tip;
        private TextView wechat;
        private TextView info;
        private TextView tel;
        private View btn_tel;

        public ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.img_portrait);
            tip = (TextView) view.findViewById(R.id.text_tip);
            wechat = (TextView) view.findViewById(R.id.text_wechat);
            info = (TextView) view.findViewById(R.id.text_info);
            tel = (TextView) view.findViewById(R.id.text_tel);
            btn_tel = view.findViewById(R.id.btn_tel);
        }
    }

    /**
     * Row data only; getView reads the private fields directly, which Java permits because Model
     * is nested in the adapter.
     */
    public static class Model {
        private String img;
        private String tip;
        private String wechat;
        private String info;
        private String tel;

        public Model(String img, String tip, String wechat, String info, String tel) {
            this.img = img;
            this.tip = tip;
            this.wechat = wechat;
            this.info = info;
            this.tel = tel;
        }
    }
}
