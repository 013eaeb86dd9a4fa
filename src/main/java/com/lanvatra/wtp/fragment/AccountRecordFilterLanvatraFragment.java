/*
 * Lets the user pick one partner from a grid and stores the chosen client id as the account
 * filter. On view creation it reads the stored client id from AccountService, then builds one grid
 * item per partner cached in UserManager and marks the item whose name equals that id. Tapping an
 * item moves the single selection to it. OK writes the chosen id back to AccountService, posts a
 * Span event with start 1017 and finishes the activity, while Cancel or a tap on the transparent
 * backdrop finishes without saving.
 */
package com.lanvatra.wtp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.ListItem;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.service2.AccountService;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.view.adapter.ItemAdapter;
import com.lanvatra.wtp.view.adapter.ListItem2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AccountRecordFilterLanvatraFragment extends BaseLanvatraFragment {

    private LinearLayout partnerLayout;
    private GridView partnerGrid;

    /**
     * Holds the id of the partner shown as selected: the stored value after loadSelectedClientId,
     * then the name of the last tapped item, and it is written back only when OK is pressed.
     */
    private String selectedClientId = "";
    Button okButton;
    Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_accountrecord_filter, container, false);

        partnerGrid = fragmentView.findViewById(R.id.gvPartners);
        partnerLayout = fragmentView.findViewById(R.id.llPartner);

        okButton = (Button) fragmentView.findViewById(R.id.btnOK);
        okButton.setOnClickListener(clickListener);
        cancelButton = (Button) fragmentView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(clickListener);
        fragmentView.findViewById(R.id.layout_filter_transparent).setOnClickListener(clickListener);

        // Must run before loadPartners, because the pre-selection in loadPartners compares each
        // item's name with the id loaded here.
        loadSelectedClientId();
        loadPartners();
        return fragmentView;
    }

    private void loadSelectedClientId() {
        AccountService service = AccountService.getInstance(getContext());
        selectedClientId = service.getClientId();
    }

    private void loadPartners() {
        UserManager userManager = UserManager.getInstance(getContext());
        List<SubPartner> partners = userManager.getPartners();
        // With no partners, both the partner section and its grid are hidden and no click handler
        // is set, so selectedClientId keeps its loaded value.
        if (partners == null || partners.isEmpty()) {
            partnerLayout.setVisibility(View.GONE);
            partnerGrid.setVisibility(View.GONE);
        } else {
            // Final so the click listener below can reach it; the listener indexes this list by
            // grid position, which works because the adapter items are added in the same order.
            final List<ListItem> listItems = new ArrayList<>();
            for (SubPartner partner : partners) {
                listItems.add(new ListItem(partner.getClientId(), partner.getShort_name()));
            }

            final ItemAdapter adapter = new ItemAdapter(getContext());
            List<ListItem2> items = new ArrayList<>();
            for (ListItem listItem : listItems) {
                // Marks every item whose name equals the stored id, so repeated names would leave
                // more than one item selected until the first tap.
                if (listItem.name.equals(selectedClientId)) {
                    listItem.selected = true;
                }
                items.add(new FilterItem(listItem));
            }
            adapter.setItems(items);
            partnerGrid.setAdapter(adapter);
            partnerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Clears every flag before setting the tapped one, which keeps at most one
                    // item selected; notifyDataSetChanged then makes the grid rebind each cell
                    // from these flags.
                    for (ListItem l : listItems) {
                        l.selected = false;
                    }
                    listItems.get(position).selected = true;
                    selectedClientId = listItems.get(position).name;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Stores the id even if the user never changed it, so OK always triggers a refresh on the
     * listening screen.
     */
    private void saveSelection() {
        AccountService service = AccountService.getInstance(getContext());
        service.setClientId(selectedClientId);
        // AccountRecordLanvatraFragment handles start 1017 by re-reading the client id from
        // AccountService and reloading its content, so the event must be posted after setClientId.
        EventBus.getDefault().post(new Span(1017));
        getActivity().finish();
    }

    /**
     * 点击监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps on the backdrop and on Cancel share one branch, so both close the screen
            // without touching the stored client id.
            switch (v.getId()) {
                case R.id.btnOK:
                    saveSelection();
                    break;
                case R.id.btnCancel:
                case R.id.layout_filter_transparent:
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * 过滤项目
     */
    public class FilterItem extends ListItem2 {

        public FilterItem(Object data) {
            super(data);
        }

        /**
         * Builds a fresh cell for the item passed as data, cast to ListItem: the label comes from
         * its value, and the selected flag picks the background, text color and whether the check
         * icon shows.
         */
        @Override
        public View createView(Context context, int position, Object data) {
            // Uses the fragment's context rather than the context parameter, so the cell's theme
            // follows the fragment.
            LayoutInflater itemInflater = LayoutInflater.from(getContext());
            View convertView = itemInflater.inflate(R.layout.list_item_transaction_filter, null, false);
            TextView textView = (TextView) convertView.findViewById(R.id.txtName);
            ListItem listItem = (ListItem) data;
            textView.setText(listItem.value);
            textView.setBackgroundResource(listItem.selected ? R.drawable.btn_radius_selected : R.drawable.btn_radius_nm);
            textView.setTextColor(
                    listItem.selected ?
                            getResources().getColor(R.color.theme_color) :
                            getResources().getColor(R.color.generic_name_color)
            );
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_choose);
            // INVISIBLE instead of GONE keeps the icon's space, so cells keep the same size when
            // selection moves.
            imageView.setVisibility(listItem.selected ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        /**
         * Applies the same styling to a recycled cell; it must stay in step with createView, or
         * recycled cells would look different from new ones.
         */
        @Override
        public void bindView(Context context, int position, View convertView, Object data) {
            ListItem listItem = (ListItem) data;
            TextView textView = (TextView) convertView.findViewById(R.id.txtName);
            textView.setText(listItem.value);
            textView.setBackgroundResource(listItem.selected ? R.drawable.btn_radius_selected : R.drawable.btn_radius_nm);
            textView.setTextColor(
                    listItem.selected ?
                            getResources().getColor(R.color.theme_color) :
                            getResources().getColor(R.color.generic_name_color)
            );

            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_choose);
            imageView.setVisibility(listItem.selected ? View.VISIBLE : View.INVISIBLE);
        }
    }


}
