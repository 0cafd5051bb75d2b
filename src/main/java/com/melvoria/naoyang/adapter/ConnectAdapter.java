/*
 * Adapts a caller-supplied list of Bluetooth devices to list rows, one row per device. Each row
 * shows a fixed product label when the device reports a name, or its address otherwise. Recycled
 * row views are reused through a holder stored in the view's tag.
 */
package com.melvoria.naoyang.adapter;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvoria.naoyang.R;

import java.util.List;

/**
 * @类描述：蓝牙设备列表
 */
public class ConnectAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> bltList;
    private LayoutInflater inflater;

    public ConnectAdapter(Context context, List<BluetoothDevice> bltList) {
        this.context = context;
        // The list is kept by reference, not copied, so edits made by the caller change what
        // getCount and getView see.
        this.bltList = bltList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return bltList.size();
    }

    @Override
    public Object getItem(int position) {
        return bltList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder vHolder;

        BluetoothDevice device = bltList.get(position);

        if (convertView == null) {
            // Inflated without a parent, so the row is not attached here and the list view
            // attaches it itself.
            view = inflater.inflate(R.layout.item_blt, null);
            vHolder = new ViewHolder();
            vHolder.blt_name = (TextView) view.findViewById(R.id.blt_name);
            view.setTag(vHolder);
        } else {
            view = convertView;
            vHolder = (ViewHolder) convertView.getTag();
        }

        // Every device with a non-empty name gets the same fixed label; only a device whose name
        // is null or empty shows its address.
        if (!TextUtils.isEmpty(device.getName())) {
            vHolder.blt_name.setText("WORTH脑血氧监测头带");
        } else {
            vHolder.blt_name.setText("蓝牙名称：" + device.getAddress());
        }
        return view;
    }

    private class ViewHolder {
        TextView blt_name;
    }
}
