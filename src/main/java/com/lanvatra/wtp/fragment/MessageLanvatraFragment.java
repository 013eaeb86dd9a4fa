/*
 * Pages through the merchant's notices in a pull-to-refresh list. pageIndex is shared by the
 * refresh, load-more and reply paths: onRefresh resets it to 1, onLoadMore raises it, and
 * loadMessages asks MessageApi for that page. A first-page reply swaps the content layout to the
 * empty, list or failure view, clears the adapter and posts the unread count; later pages only
 * append rows. The fragment stays on the EventBus from onCreateView to onDestroyView, so a Span
 * 1009 reloads from page one.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.MessageInfo;
import com.lanvatra.wtp.bean.MessageList;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.MessageApi;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.XListView;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang.time.DateFormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The merchant's notices, ten a page. A tap opens the notice (1021); once it is marked read the
 * list reloads and the home badge gets the new unread count.
 */
public class MessageLanvatraFragment extends BaseLanvatraFragment implements XListView.XListViewListener {
    private View rootView;
    private XListView messageListView;
    private ItemAdapter adapter;
    /**
     * Page number of the request in flight or last answered; 1 means a refresh, which replaces the
     * rows instead of appending to them.
     */
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        // Registered here and unregistered in onDestroyView, so Span events reach
        // onEventMainThread only while the view exists.
        EventBus.getDefault().register(this);
        messageListView = (XListView) rootView.findViewById(R.id.messageList);
        adapter = new ItemAdapter(getContext());
        messageListView.setXListViewListener(this);
        messageListView.setPullLoadEnable(true);
        messageListView.setAdapter(adapter);
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // The pull header and the load-more footer are list rows too.
                if (item instanceof MessageItem) {
                    MessageInfo info = (MessageInfo) ((MessageItem) item).getData();
                    // Action 1021 opens the notice detail, with the notice id in arg3.
                    Action action = new Action(1021);
                    action.arg3 = info.getNotice_id();
                    // A notice already read is not marked read again.
                    action.arg4 = info.getStatus();
                    openAction(action);
                }
            }
        });
        // The loading view fills the content layout until the first reply replaces it with the
        // list, empty or failure view.
        getContentLayout().addView(getLoadingView());
        loadMessages();
        return getContentLayout();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void finishListLoading() {
        messageListView.setRefreshTime(DateFormatUtils.format(new Date(), "HH:mm:ss"));
        // pageIndex tells which gesture is pending: page 1 came from a pull to refresh or the
        // first load, any higher page from load-more.
        if (pageIndex == 1)
            messageListView.stopRefresh();
        else
            messageListView.stopLoadMore();
    }

    private void loadMessages() {
        MessageApi.getInstance(getContext()).getMessageList(pageIndex, new ResultCallback<MessageList>() {
            @Override
            public void onFailure(String code, String message) {
                finishListLoading();
                // Only a failed first page replaces the whole screen; a failed later page keeps
                // the rows already shown and toasts the message.
                if (pageIndex == 1) {
                    contentLayout.removeAllViews();
                    contentLayout.addView(getFailureView());
                } else {
                    // The page that failed is asked for again on the next load-more.
                    pageIndex--;
                    DialogUtils.showToast(getContext(), message);
                }
            }

            @Override
            public void onSuccess(MessageList result) {
                List<MessageInfo> data = result == null ? null : result.getData();
                if (pageIndex == 1) {
                    contentLayout.removeAllViews();
                    if (data == null || data.isEmpty()) {
                        contentLayout.addView(getEmptyView());
                    } else {
                        contentLayout.addView(rootView);
                    }
                    // Clearing before appending makes a first page replace the list, while later
                    // pages skip this and append.
                    adapter.setItems(new ArrayList<ListItem2>());
                    if (result != null && !TextUtils.isEmpty(result.getUnReadCounts())) {
                        // Span 1011 carries the unread count for the home badge. It is posted only
                        // with the first page, and only when the reply has a count.
                        EventBus.getDefault().post(new Span(1011, Integer.valueOf(result.getUnReadCounts())));
                    }
                }
                if (data != null) {
                    List<ListItem2> items = new ArrayList<ListItem2>();
                    for (MessageInfo info : data) {
                        items.add(new MessageItem(info));
                    }
                    adapter.addItems(items);
                    adapter.notifyDataSetChanged();
                }
                // Runs after the rows are added, so the header or footer stops only once the list
                // holds the new page.
                finishListLoading();
            }
        });
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        // Example: with pages 1 and 2 shown, load-more asks for page 3; if that fails, pageIndex
        // drops back to 2 and the next load-more asks for 3 again.
        pageIndex++;
        loadMessages();
    }

    /**
     * 1009: a notice was marked read.
     */
    public void onEventMainThread(Object event) {
        // Only Span 1009 is handled; any other event posted on the bus is ignored.
        if (event instanceof Span && ((Span) event).start == 1009) {
            onRefresh();
        }
    }

    /**
     * Row for one MessageInfo: createView inflates and tags a new row, and bindView fills it, so a
     * recycled row can be rebound.
     */
    public class MessageItem extends ListItem2 {
        public MessageItem(MessageInfo info) {
            super(info);
        }

        @Override
        public View createView(Context context, int position, Object data) {
            View rowView = LayoutInflater.from(context).inflate(R.layout.list_item_message, null, false);
            // The ViewHolder keeps the icon, title and time views in this order, which bindView
            // reads back as views[0], views[1] and views[2].
            rowView.setTag(new ViewHolder(rowView.findViewById(R.id.ivStatus),
                    rowView.findViewById(R.id.txtTitle), rowView.findViewById(R.id.txtTime)));
            bindView(context, position, rowView, data);
            return rowView;
        }

        @Override
        public void bindView(Context context, int position, View view, Object data) {
            MessageInfo info = (MessageInfo) data;
            View[] views = ((ViewHolder) view.getTag()).getViews();
            ((ImageView) views[0]).setImageResource(info.getStatusIcon());
            ((TextView) views[1]).setText(info.getTitle());
            ((TextView) views[2]).setText(info.getSend_time());
        }
    }
}
