/*
 * Shows a fixed list of three help entries (title plus answer) in a ListView. initView builds the
 * entries in code and hands them to a small BaseAdapter, which inflates one row layout per entry
 * and reuses rows through a view holder stored in each row's tag.
 */
package com.velvonex.plugin.floatmenu.submenu.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.plugin.floatmenu.submenu.SubmenuContentView;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class SubmenuFAQView extends SubmenuContentView {
    private View contentView;

    public SubmenuFAQView(Context context) {
        super(context);
    }


    @Override
    public void initView() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.jh_float_faq_view, null, false);
        ListView listView = (ListView) contentView.findViewById(R.id.jh_faq_list_view);

        // The entries are written in code rather than loaded from resources, and their order here
        // is the order they appear on screen.
        List<FAQItem> faqItems = new ArrayList<>();
        FAQItem faqItem = new FAQItem();
        faqItem.title = "如何绑定手机号";
        faqItem.content = "在个人中心可以看到手机绑定状态，如果提示未绑定，请及时绑定手机号，绑定过程需要手机接受验证码信息。";
        faqItems.add(faqItem);
        // A new FAQItem is created for each entry; reusing the old instance would make the list
        // hold the same object three times.
        faqItem = new FAQItem();
        faqItem.title = "如何修改绑定手机号";
        faqItem.content = "在个人中心可以看到手机绑定状态，如果原手机号可用，可以换绑手机号，换绑过程需要原手机号接受验证信息。请注意换绑的新手机号必须未绑定过其他游戏账号，否则换绑失败。";
        faqItems.add(faqItem);
        faqItem = new FAQItem();
        faqItem.title = "如何修改/重置密码";
        faqItem.content = "在个人中心可以通过验证旧的登录密码来修改密码。如果旧密码忘记可以通过绑定手机号重置密码，重置过程需要绑定的手机号接受验证信息。";
        faqItems.add(faqItem);

        // This ArrayAdapter is the nested class below, not the Android widget of the same name,
        // which is not imported.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, faqItems);
        listView.setAdapter(arrayAdapter);

    }

    @Override
    public View getView() {
        return contentView;
    }


    static class ArrayAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<FAQItem> mFaqItems;

        ArrayAdapter(Context context, List<FAQItem> faqItems) {
            this.mContext = context;
            this.mFaqItems = faqItems;
        }

        @Override
        public int getCount() {
            return mFaqItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaqItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the list position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh row is inflated only when there is no recycled view; otherwise the holder
            // saved in the tag gives the text views without looking them up again.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.jh_float_faq_listview_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Both text fields are rewritten on every bind, because a recycled row still shows the
            // previous entry's text.
            viewHolder.mTitle.setText(mFaqItems.get(position).title);
            viewHolder.mContent.setText(mFaqItems.get(position).content);

            return convertView;
        }

        static class ViewHolder {
            TextView mTitle;
            TextView mContent;
            ViewHolder(View view) {
                mTitle = view.findViewById(R.id.jh_faq_title);
                mContent = view.findViewById(R.id.jh_faq_content);
            }
        }

    }


    /**
     * A plain holder for one entry's title and answer text, filled directly by initView.
     */
    static class FAQItem {
        String title;
        String content;
    }

}
