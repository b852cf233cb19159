/*
 * Shows a list of three fixed question-and-answer entries. The constructor inflates the layout
 * into this view, then initView builds a list of FAQItem and hands it to the nested ArrayAdapter.
 * The adapter binds each item's title and content into a row of the list view. Each row keeps a
 * ViewHolder in its tag, so its two text views are looked up once per row view rather than on
 * every bind.
 */
package com.velvonex.plugin.redenvelopefloat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerFaqView extends RelativeLayout {
    public CustomerFaqView(Context context) {
        super(context);
        // Inflation must come before initView, because findViewById there only finds views once
        // the layout is attached to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.jh_customer_faq_view, this);
        initView();
    }

    private void initView() {
        ListView listView = findViewById(R.id.jh_faq_list_view);

        List<FAQItem> faqItems = new ArrayList<>();
        FAQItem faqItem = new FAQItem();
        faqItem.title = "如何绑定手机号";
        faqItem.content =
                "在个人中心可以看到手机绑定状态，如果提示未绑定，请及时绑定手机号，绑定过程需要手机接受验证码信息。";
        faqItems.add(faqItem);
        faqItem = new FAQItem();
        faqItem.title = "如何修改绑定手机号";
        faqItem.content =
                "在个人中心可以看到手机绑定状态，如果原手机号可用，可以换绑手机号，换绑过程需要原手机号接受验证信息。请注意换绑的新手机号必须未绑定过其他游戏账号，否则换绑失败。";
        faqItems.add(faqItem);
        faqItem = new FAQItem();
        faqItem.title = "如何修改/重置密码";
        faqItem.content =
                "在个人中心可以通过验证旧的登录密码来修改密码。如果旧密码忘记可以通过绑定手机号重置密码，重置过程需要绑定的手机号接受验证信息。";
        faqItems.add(faqItem);

        // The adapter keeps a reference to this list, not a copy of it.
        ArrayAdapter arrayAdapter = new ArrayAdapter(getContext(), faqItems);
        listView.setAdapter(arrayAdapter);
    }

    static class FAQItem {
        String title;
        String content;
    }

    static class ArrayAdapter extends BaseAdapter {
        private final Context mContext;
        private final List<FAQItem> mFaqItems;

        ArrayAdapter(Context context, List<FAQItem> faqItems) {
            mContext = context;
            mFaqItems = faqItems;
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
            // The id is simply the position, so ids stay stable only while the list order does not
            // change.
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means there is no row to recycle. A new row is inflated with
            // attachToRoot false so the list view can add it itself, and its holder is stored in
            // the tag. Otherwise the holder stored by an earlier inflate is reused.
            if (convertView == null) {
                final LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.jh_float_faq_listview_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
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
}
