/*
 * Lets the user pick a settlement date range and one partner, then saves them in the shared
 * SettlementManager and closes the activity. onCreateView wires every clickable view to
 * clickListener. It then runs loadSavedFilter, which copies the stored filter into beginTime,
 * endTime and partnerClientId, before loadPartners marks the matching partner and refreshDateViews
 * labels the dates. Picking a date updates the field and label through showDatePicker, and tapping
 * the grid moves the selection. Confirm writes the three values back and posts a Span with start
 * 1016, which SettlementList2LanvatraFragment answers by reloading from page one; cancel closes
 * without saving.
 */
package com.lanvatra.wtp.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.ListItem;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.SettlementManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettlementFilterLanvatraFragment extends BaseLanvatraFragment {

    private GridView partnerGrid;
    private LinearLayout partnerLayout;
    TextView beginDateView;
    TextView endDateView;

    Button confirmButton;
    Button cancelButton;

    /**
     * Epoch milliseconds of the chosen range. A value of 0 or below means unset, which
     * refreshDateViews shows as a placeholder label. They reach SettlementManager only when the
     * user confirms.
     */
    private long beginTime;
    private long endTime;

    /**
     * Each holds the date last picked for its end. Both start at the current date and time, and
     * loadSavedFilter does not change them, so each picker opens on today until a date is picked
     * here.
     */
    Calendar beginCalendar = Calendar.getInstance();
    Calendar endCalendar = Calendar.getInstance();

    /**
     * Holds the selected partner's client id, which submitFilter passes to setAppClientIds.
     * An empty string matches no partner, so nothing starts out selected.
     */
    private String partnerClientId = "";

    /**
     * One listener serves every clickable view and dispatches on the view id. The cancel button
     * and the transparent backdrop share a branch, so both close the screen and drop any unsaved
     * picks.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.textBegin:
                    showDatePicker(true);
                    break;
                case R.id.textEnd:
                    showDatePicker(false);
                    break;
                case R.id.btnOK:
                    submitFilter();
                    break;
                case R.id.btnCancel:
                case R.id.layout_filter_transparent:
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * Builds the partner grid from UserManager's partner list. With no partners, both the label
     * layout and the grid are hidden and no selection can be made, so submitFilter sends the saved
     * client id unchanged.
     */
    private void loadPartners() {

        List<SubPartner> partners = UserManager.getInstance(getContext()).getPartners();
        if (partners == null || partners.isEmpty()) {
            partnerLayout.setVisibility(View.GONE);
            partnerGrid.setVisibility(View.GONE);
            return;
        }
        List<ListItem> items = new ArrayList<>();

        for (SubPartner partner : partners) {
            ListItem item = new ListItem(partner.getClientId(), partner.getShort_name());
            items.add(item);
        }

        final ItemAdapter adapter = new ItemAdapter(getContext());
        List<ListItem2> list = new ArrayList<>();

        for (ListItem item : items) {
            // Marks the item whose name equals the saved client id, so reopening the screen
            // highlights the partner chosen last time.
            if (item.name.equals(partnerClientId)){
                item.selected = true;
            }
            // PartnerItem wraps the same ListItem object, so the selected flags changed in the
            // click handler below are seen by the adapter on its next redraw.
            PartnerItem partnerItem = new PartnerItem(item);
            list.add(partnerItem);
        }
        adapter.setItems(list);

        partnerGrid.setAdapter(adapter);
        partnerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag before setting one, which keeps at most one partner selected.
                // Tapping the selected partner again keeps it selected rather than clearing it.
                for (ListItem item1 : items) {
                    item1.selected = false;
                }
                items.get(position).selected = true;
                // A row shows item.value, while item.name is what gets stored and later matched
                // against the saved id.
                partnerClientId = items.get(position).name;
                // The redraw rebinds the rows through PartnerItem.bindView, which restyles each
                // row from its selected flag.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Writes all three filter values, changed or not, so values loaded by loadSavedFilter and left
     * alone are written back as they were.
     */
    private void submitFilter() {

        SettlementManager manager = SettlementManager.getInstance(getContext());
        manager.setBeginDate(beginTime);
        manager.setEndDate(endTime);
        manager.setAppClientIds(partnerClientId);

        // tells the settlement list to reload with the new filter
        Span span = new Span(1016);
        // The start value 1016 is the one SettlementList2LanvatraFragment.onEventMainThread checks
        // for before it refreshes.
        EventBus.getDefault().post(span);
        getActivity().finish();
    }

    /**
     * isBegin picks which calendar seeds the dialog, and which calendar, time field and label the
     * picked date updates.
     */
    private void showDatePicker(final boolean isBegin) {

        Calendar calendar = isBegin ? beginCalendar : endCalendar;
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (isBegin) {
                    // Only year, month and day are set, so the time of day stays the one taken
                    // when the calendar was created with the fragment, and beginTime stores that
                    // full instant. The end branch below works the same way.
                    beginCalendar.set(year, monthOfYear, dayOfMonth);
                    beginDateView.setText(CommonUtils.formatDateDefault(beginCalendar.getTime()));
                    beginTime = beginCalendar.getTimeInMillis();
                } else {
                    endCalendar.set(year, monthOfYear, dayOfMonth);
                    endDateView.setText(CommonUtils.formatDateDefault(endCalendar.getTime()));
                    endTime = endCalendar.getTimeInMillis();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    /**
     * A positive time is shown as yyyy-MM-dd. A time of 0 (nothing saved) shows the placeholder
     * string in the summary color.
     */
    private void refreshDateViews(){
        if (beginTime > 0){
            beginDateView.setText(CommonUtils.formatTimestamp(beginTime,"yyyy-MM-dd"));
        }else{
            beginDateView.setText(R.string.date_startdate);
            beginDateView.setTextColor(getResources().getColor(R.color.generic_summary_color));
        }
        if (endTime > 0){
            endDateView.setText(CommonUtils.formatTimestamp(endTime,"yyyy-MM-dd"));
        }else{
            endDateView.setText(R.string.date_enddate);
            endDateView.setTextColor(getResources().getColor(R.color.generic_summary_color));
        }
    }

    /**
     * Must run before loadPartners and refreshDateViews, which read partnerClientId, beginTime and
     * endTime.
     */
    private void loadSavedFilter(){
        // These are the values last written by submitFilter. The settlement list calls
        // SettlementManager.reset in its onDestroy.
        beginTime = SettlementManager.getInstance(getContext()).getBeginDate();
        endTime = SettlementManager.getInstance(getContext()).getEndDate();
        partnerClientId = SettlementManager.getInstance(getContext()).getAppClientIds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settlement_filter, container, false);

        partnerGrid = (GridView) view.findViewById(R.id.gvPartners);
        partnerLayout = (LinearLayout) view.findViewById(R.id.llPartner);

        beginDateView = (TextView) view.findViewById(R.id.textBegin);
        beginDateView.setOnClickListener(clickListener);

        endDateView = (TextView) view.findViewById(R.id.textEnd);
        endDateView.setOnClickListener(clickListener);

        confirmButton = (Button) view.findViewById(R.id.btnOK);
        confirmButton.setOnClickListener(clickListener);

        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(clickListener);

        view.findViewById(R.id.layout_filter_transparent).setOnClickListener(clickListener);

        loadSavedFilter();
        loadPartners();
        refreshDateViews();
        return view;
    }


    /**
     * A grid cell for one partner. createView inflates a fresh cell and bindView restyles a reused
     * one, and both apply the same rule. A selected item gets the selected background, the theme
     * text color and a visible check icon. Other items get the normal background, the name color
     * and an invisible icon that still takes up space.
     */
    public class PartnerItem extends ListItem2{
        public PartnerItem(Object data) {
            super(data);
        }

        @Override
        public View createView(Context context, int position, Object data) {
            LayoutInflater inflater = LayoutInflater.from(SettlementFilterLanvatraFragment.this.getContext());
            // Inflated with a null parent, so the root layout params from the cell XML are not
            // applied.
            View view = inflater.inflate(R.layout.list_item_transaction_filter,null,false);

            TextView txtName = (TextView) view.findViewById(R.id.txtName);
            ListItem item = (ListItem) data;
            txtName.setText(item.value);
            txtName.setBackgroundResource(item.selected ? R.drawable.btn_radius_selected : R.drawable.btn_radius_nm);
            txtName.setTextColor(item.selected ? SettlementFilterLanvatraFragment.this.getResources().getColor(R.color.theme_color) : SettlementFilterLanvatraFragment.this.getResources().getColor(R.color.generic_name_color));

            ImageView ivChoose = (ImageView) view.findViewById(R.id.iv_choose);
            ivChoose.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);

            return view;
        }

        @Override
        public void bindView(Context context, int position, View convertView, Object data) {
            ListItem item = (ListItem) data;
            // Expects a view inflated by createView, since it looks up the same txtName and
            // iv_choose ids.
            TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
            txtName.setText(item.value);
            txtName.setBackgroundResource(item.selected ? R.drawable.btn_radius_selected : R.drawable.btn_radius_nm);
            txtName.setTextColor(item.selected ? SettlementFilterLanvatraFragment.this.getResources().getColor(R.color.theme_color) : SettlementFilterLanvatraFragment.this.getResources().getColor(R.color.generic_name_color));

            ImageView ivChoose = (ImageView) convertView.findViewById(R.id.iv_choose);
            ivChoose.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
