/*
 * Feeds a list view from the given instruction list. It reuses a recycled row when the list view
 * offers one, sets that row to the item's name, and uses each row's position as its id.
 */
package th.co.fenrano.findmycar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import th.co.fenrano.findmycar.dao.InstructionDao;
import th.co.fenrano.findmycar.view.InstructionItemView;

/** The help list: one InstructionItemView row per instruction, showing its name. */
public class InstructionAdapter extends BaseAdapter {

    private final List<InstructionDao> mList;

    public InstructionAdapter(List<InstructionDao> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem and getView are never called on it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This adapter has a single view type, so any recycled view it gets back is an
        // InstructionItemView and the cast holds.
        InstructionItemView view = convertView != null
                ? (InstructionItemView) convertView : new InstructionItemView(parent.getContext());
        view.setName(mList.get(position).getName());
        return view;
    }
}
