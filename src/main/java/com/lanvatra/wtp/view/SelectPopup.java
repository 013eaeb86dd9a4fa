/*
 * Shows a list of selectable items in a PopupWindow and reports the one the user taps. The
 * constructor builds the window once. setData then fills the shared ListView with rows for
 * currencies, dates or sub-partners, depending on the type passed. Each build method installs a
 * click handler that marks exactly one element of items as selected, refreshes the rows, closes
 * the popup and calls the listener. The popup is dismissed by the back key, by touches outside it,
 * or by touches that reach the content view itself. Call setData before showing the popup, or the
 * list has no rows.
 */
package com.lanvatra.wtp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.AbstractSelectLanvatra;
import com.lanvatra.wtp.bean.CurrencySelect;
import com.lanvatra.wtp.bean.DateSelect;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;
import com.lanvatra.wtp.view.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SelectPopup<T> {

    private int width;
    private int height;

    private Activity activity;
    private PopupWindow popup;
    private ListView list;

    /**
     * Holds the list given to setData. Click handlers index into it by row position and cast each
     * element to the type chosen there, so it must contain only that type or the cast throws
     * ClassCastException.
     */
    private List<T> items;
    /**
     * May be null: every click handler checks it before calling.
     */
    private SelectListener listener;

    public SelectPopup(Activity activity, int width, int height) {
        this.activity = activity;
        this.height = height;
        this.width = width;
        // Runs last so that activity, width and height are already assigned when initPopup passes
        // them to DialogUtils.createPopupWindow.
        initPopup();
    }

    private void initPopup() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.popwindow_submerchant, null);

        // This single ListView is reused by all three build methods; each setData call replaces
        // its adapter and click handler.
        list = (ListView) contentView.findViewById(R.id.lvPartner);

        // A touch that reaches the content view itself dismisses the popup, and returning false
        // leaves the event unconsumed. popup is assigned below, before any touch can arrive.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popup.dismiss();
                return false;
            }
        });

        popup = DialogUtils.createPopupWindow(activity, contentView, width, height);

        popup.setOutsideTouchable(true);

        // Gives the window a background, which PopupWindow needs on older platform versions before
        // outside touches and the back key can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        
        // The back key closes the popup and is consumed even when popup is null. Other keys return
        // false so normal handling continues.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if(popup != null) {
                        popup.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

    }
    
    /**
     * Builds the currency rows. Each row wraps one element of items, added in the same order, so
     * the clicked row position is also the list index.
     */
    private void buildCurrencyList(){
    	final ItemAdapter adapter = new ItemAdapter(activity);
        // Order matters here. First every flag is cleared and the tapped one is set, so only one
        // item stays selected. notifyDataSetChanged then rebinds the visible rows to move the
        // check icon, and only after that is the popup closed and the listener told. For example,
        // tapping position 2 of 4 clears flags 0 to 3, then sets 2.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
            		long id) {
                CurrencySelect currency = (CurrencySelect) items.get(position);
                for(int i = 0; i < items.size(); i++){
                    ((CurrencySelect)items.get(i)).setSelected(false);
                }
                currency.setSelected(true);
                adapter.notifyDataSetChanged();
                
               if(popup != null && popup.isShowing()){
                    popup.dismiss();
                }
                if (listener != null) {
                    listener.onItemSelected(currency);
                }
            }
        });
        
        List<ListItem2> lists = new ArrayList<ListItem2>();
        for (int i = 0; i < items.size(); i++) {
            final CurrencySelect currency= (CurrencySelect) items.get(i);
            // Each ListItem2 carries its own element as data, so bindView reads it from the data
            // argument rather than from items.
            ListItem2 item = new ListItem2(currency) {
                // Inflates the row, caches its text and image views in a ViewHolder stored as the
                // view's tag, then binds. updateView skips the inflation and reuses that tag.
                public View createView(Context context, final int position, Object data) {
                    View view = LayoutInflater.from(context).inflate(R.layout.list_item_partner_simple, null,
                            false);
                    TextView txt_name= (TextView) view.findViewById(R.id.txtName);
                    ImageView image = (ImageView) view.findViewById(R.id.iv_select);
                    ViewHolder holder = new ViewHolder(txt_name,image);
                    view.setTag(holder);
                    bindView(context, position, view, data);
                    return view;
                }

                public void updateView(Context context, final int position, View view, Object data) {
                    bindView(context, position, view, data);
                }
                
                public void bindView(Context context, final int position, View view, Object data){
                    ViewHolder holder = (ViewHolder) view.getTag();
                    // The array order follows the ViewHolder constructor arguments above: index 0
                    // is the name TextView and index 1 is the check ImageView.
                    View[] views = holder.getViews();

                    TextView txtname = (TextView) views[0];
                    ImageView img = (ImageView) views[1];

                    CurrencySelect currency = (CurrencySelect) data;
                    txtname.setText(currency.getCurrency());
                    updateCheckIcon(currency, img);
                }
            };
            lists.add(item);
        }

        // The adapter is attached only after all rows exist. A later setData call replaces both it
        // and the click handler.
        adapter.setItems(lists);
        list.setAdapter(adapter);
    }

    /**
     * Same flow as buildCurrencyList, but it casts to DateSelect and shows getDate as the row
     * text.
     */
    private void buildDateList() {
        final ItemAdapter adapter = new ItemAdapter(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                DateSelect date = (DateSelect) items.get(position);
                for(int i = 0; i < items.size(); i++){
                    ((DateSelect)items.get(i)).setSelected(false);
                }
                date.setSelected(true);
                adapter.notifyDataSetChanged();
                
               if(popup != null && popup.isShowing()){
                    popup.dismiss();
                }
                if (listener != null) {
                    listener.onItemSelected(date);
                }
            }
        });
        
        List<ListItem2> lists = new ArrayList<ListItem2>();
        for (int i = 0; i < items.size(); i++) {
            final DateSelect date= (DateSelect) items.get(i);
            ListItem2 item = new ListItem2(date) {
                public View createView(Context context, final int position, Object data) {
                    View view = LayoutInflater.from(context).inflate(R.layout.list_item_partner_simple, null,
                            false);
                    TextView txt_name= (TextView) view.findViewById(R.id.txtName);
                    ImageView image = (ImageView) view.findViewById(R.id.iv_select);
                    ViewHolder holder = new ViewHolder(txt_name,image);
                    view.setTag(holder);
                    bindView(context, position, view, data);
                    return view;
                }

                public void updateView(Context context, final int position, View view, Object data) {
                    bindView(context, position, view, data);
                }
                
                public void bindView(Context context, final int position, View view, Object data){
                    ViewHolder holder = (ViewHolder) view.getTag();
                    View[] views = holder.getViews();

                    TextView txtname = (TextView) views[0];
                    ImageView img = (ImageView) views[1];

                    DateSelect date = (DateSelect) data;
                    txtname.setText(date.getDate());
                    updateCheckIcon(date, img);
                }
            };
            lists.add(item);
        }

        adapter.setItems(lists);
        list.setAdapter(adapter);
    }

    /**
     * Same flow as buildCurrencyList, but it casts to SubPartner and shows getShort_name as the
     * row text.
     */
    private void buildSubPartnerList() {
        final ItemAdapter adapter = new ItemAdapter(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                SubPartner subPartner = (SubPartner) items.get(position);
                for(int i = 0; i < items.size(); i++){
                    ((SubPartner)items.get(i)).setSelected(false);
                }
                subPartner.setSelected(true);
                adapter.notifyDataSetChanged();
                if(popup != null && popup.isShowing()){
                    popup.dismiss();
                }
                if (listener != null) {
                    listener.onItemSelected(subPartner);
                }
            }
        });

        List<ListItem2> lists = new ArrayList<ListItem2>();
        for (int i = 0; i < items.size(); i++) {
            final SubPartner subpartner = (SubPartner) items.get(i);
            ListItem2 item = new ListItem2(subpartner) {
                public View createView(Context context, final int position, Object data) {
                    View view = LayoutInflater.from(context).inflate(R.layout.list_item_partner_simple, null,
                            false);
                    TextView txt_name= (TextView) view.findViewById(R.id.txtName);
                    ImageView image = (ImageView) view.findViewById(R.id.iv_select);
                    ViewHolder holder = new ViewHolder(txt_name,image);
                    view.setTag(holder);
                    bindView(context, position, view, data);
                    return view;
                }

                public void updateView(Context context, final int position, View view, Object data) {
                    bindView(context, position, view, data);
                }

                public void bindView(Context context, final int position, View view, Object data){
                    ViewHolder holder = (ViewHolder) view.getTag();
                    View[] views = holder.getViews();

                    TextView txtname = (TextView) views[0];
                    ImageView img = (ImageView) views[1];

                    SubPartner subPartner = (SubPartner) data;
                    txtname.setText(subPartner.getShort_name());
                    updateCheckIcon(subPartner, img);
                }
            };
            lists.add(item);
        }

        adapter.setItems(lists);
        list.setAdapter(adapter);
    }

    /**
     * GONE rather than INVISIBLE, so an unselected row's icon takes no layout space.
     */
    private void updateCheckIcon(AbstractSelectLanvatra select, ImageView image) {
        image.setVisibility(select.isSelected()?View.VISIBLE:View.GONE);
    }


    /**
     * 设置数据
     * 
     * @param items
     */
    public void setData(SubMerchantSelectView.PopWindowType type, List<T> items) {
        // Stored before the switch because the build methods read the items field. A null type
        // throws NullPointerException from the enum switch. Any value not listed leaves the
        // previous adapter in place.
        this.items = items;
        switch (type) {
            case SUBMERCHANT:
                buildSubPartnerList();
                break;
            case SELECT_DATA:
                buildDateList();
                break;
            case CURRENCY_SELECT:
                 buildCurrencyList();
                 break;
		}
    }

    /**
     * 设置回调
     * 
     * @param listener
     */
    public void setOnItemSelectListener(SelectListener listener) {
        // Handlers read this field at click time, so replacing the listener takes effect on the
        // next tap.
        this.listener = listener;
    }

    /**
     * 显示下拉框
     *
     * @param view
     */
    public void showAsDropDown(View view) {
        // Without a prior setData call, the ListView has no adapter and the popup shows no rows.
        popup.showAsDropDown(view);
    }

    public void showAtLocation(View parent) {
        // Gravity.TOP with zero offsets places the popup at the top of the window that holds
        // parent.
        popup.showAtLocation(parent, Gravity.TOP, 0, 0);
    }
    
    /**
     * 选中回调
     * 
     */
    public interface SelectListener {
        /**
         * Receives the tapped element, already marked selected, after the popup has been
         * dismissed.
         */
        public void onItemSelected(AbstractSelectLanvatra item);
    }


}
