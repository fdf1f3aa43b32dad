/*
 * Feeds car rows to a list widget. setCarList swaps in a new list and notifies, and getView reuses
 * or creates a CarListItemView, then copies one CarDataDao's fields into that view's
 * CarListItemParam.
 */
package th.co.fenrano.findmycar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import th.co.fenrano.findmycar.dao.CarDataDao;
import th.co.fenrano.findmycar.view.CarListItemView;
import th.co.fenrano.findmycar.view.PinView;
import th.co.fenrano.findmycar.view.param.CarListItemParam;

public class CarListAdapter extends BaseAdapter {

    private List<CarDataDao> mList;

    /**
     * The list is kept by reference, so later changes to it show only after another notify.
     */
    public void setCarList(List<CarDataDao> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before any setCarList call the list is null, and the adapter reports no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarListItemView view;
        // A recycled convertView is cast straight to CarListItemView, so every row this adapter
        // hands out must be of that type.
        if (convertView != null) {
            view = (CarListItemView) convertView;
        } else {
            view = new CarListItemView(parent.getContext());
        }

        CarDataDao param = mList.get(position);
        CarListItemParam itemParam = view.getParams(); /* ดึง getParams() ใน CarListItemView.java */
        itemParam.setCarModelUrl(param.getLogo());
        itemParam.setImgUrl(param.getIcon());
        itemParam.setLicense(param.getCarLicense());
        itemParam.setStatusCode(param.getStatus());
        itemParam.setStatusText(param.getStatusText());
        itemParam.setStatusTextColor(param.getStatusTextColor());
        // Hazard is on only for the exact lowercase text "on"; "ON" or "off" give false.
        itemParam.setHazardEnable("on".contentEquals(param.getHazardEnable()));
        itemParam.setWarningText(param.getWarningText());
        itemParam.setWarningTextColor(param.getWarningTextColor());
        // The coordinates are read through the latest location's geometry, so each car needs a
        // latest location that has a geometry.
        itemParam.setCoordinate(param.getLastestLocation().getGeometry().getCoordinates());
        itemParam.setDataLost(param.isDataLost());
        itemParam.setLostText(param.getDataLostText());

        return view;
    }

    /**
     * Draws a PinView labelled with the row position and returns its bitmap.
     */
    private Bitmap getBitmapByPos(int position, Context c) {
        PinView pinView = new PinView(c);
        pinView.setTvTag(position);
        return pinView.getBitmap();
    }
}
