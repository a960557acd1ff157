/*
 * Lists the testers in MainActivity's mLeDeviceList by reading that list on every call, so count,
 * items and rows follow it without a copy, and item ids are just positions. getView reuses a
 * recycled row when it gets one and sizes its text from the screen width. It fills in name,
 * address and a green or red status by comparing the row's address with GetConnectedAddress, and
 * binds a click that passes the row's device to ConnectTester.
 */
package com.obsavex.syncplus;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Home's list of the testers MainActivity has found: name, address and whether it is the
 * connected one. Tapping a row connects to that tester.
 */
public class HomeAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final int mScreenWidth;
    private final MainActivity mMainActivity;

    public HomeAdapter(Context context, int screenWidth, MainActivity mainActivity) {
        mInflater = LayoutInflater.from(context);
        mScreenWidth = screenWidth;
        mMainActivity = mainActivity;
    }

    @Override
    public int getCount() {
        return mMainActivity.mLeDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMainActivity.mLeDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : mInflater.inflate(R.layout.home_list_item, parent, false);
        final BluetoothDevice device = mMainActivity.mLeDeviceList.get(position);
        TextView tvName = (TextView) row.findViewById(R.id.tv_tester_name);
        TextView tvAddress = (TextView) row.findViewById(R.id.tv_tester_address);
        TextView tvStatus = (TextView) row.findViewById(R.id.tv_tester_status);

        // Text is sized by the screen width, as every screen of the app is.
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth / 18f);
        // Example: a 1080 px wide screen gives 60 px names and 45 px address and status text.
        tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth / 24f);
        tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, mScreenWidth / 24f);

        String sName = device.getName();
        // getName can return null; the unknown_tester string is shown then.
        tvName.setText(sName != null ? sName : mMainActivity.getString(R.string.unknown_tester));
        tvAddress.setText(device.getAddress());
        // GetConnectedAddress is null when nothing is connected, and equals(null) is false, so
        // every row then reads not connected.
        boolean bConnected = device.getAddress().equals(mMainActivity.GetConnectedAddress());
        tvStatus.setText(bConnected ? R.string.tester_connected : R.string.tester_not_connected);
        tvStatus.setTextColor(mMainActivity.getResources().getColor(bConnected ? R.color.color_green : R.color.color_red, null));

        // Set again on each call, because a recycled row would otherwise keep the listener of the
        // device it showed before.
        row.setOnClickListener(v -> mMainActivity.ConnectTester(device));
        return row;
    }
}
