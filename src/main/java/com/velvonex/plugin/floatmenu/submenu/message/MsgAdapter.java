/*
 * ListView adapter over a caller-owned list of JSON messages. The list is held by reference and
 * never copied, so changes the caller makes show up after notifyDataSetChanged. getView inflates a
 * row only when none is recycled, stores its two text views in a ViewHolder kept as the row's tag,
 * and rebinds both views on every call.
 */
package com.velvonex.plugin.floatmenu.submenu.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Rows of the message list: title and the date part of "created_at". Null entries keep their
 * position and show empty text.
 */
public class MsgAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<JSONObject> mData;

    public MsgAdapter(Context context, List<JSONObject> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never calls getItem or getView on it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the stored entry as it is, which may be null for a null slot.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its message when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_float_msg_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // Only rows inflated above carry a ViewHolder tag, so the cast holds for every
            // recycled row.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both fields are rebound, because a recycled row still holds the previous text.
        JSONObject item = mData.get(position);
        if (item == null) {
            viewHolder.mTitle.setText("");
            viewHolder.mTime.setText("");
        } else {
            viewHolder.mTitle.setText(item.optString("title"));
            // "2024-05-01 12:00:00" shows as "2024-05-01"
            String createdAt = item.optString("created_at").trim();
            int space = createdAt.indexOf(' ');
            // With no space, indexOf returns -1 and the whole trimmed value is shown; a missing
            // created_at gives an empty string, so the time view is blank.
            viewHolder.mTime.setText(space > 0 ? createdAt.substring(0, space) : createdAt);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mTitle;
        TextView mTime;

        ViewHolder(View view) {
            mTitle = view.findViewById(R.id.jh_msg_title);
            mTime = view.findViewById(R.id.jh_msg_time);
        }
    }
}
