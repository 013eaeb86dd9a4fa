/*
 * Builds the merchant's "my" menu screen: it shows the merchant's short name, a formatted partner
 * ID and the logo, and turns taps on the menu rows into actions. onCreateView inflates the layout,
 * registers this fragment as every row's click listener and shows the mall row only for one stored
 * service code. It then binds the client info cached in UserManager and starts a refresh whose
 * result is bound again. bindClientInfo fills the texts, loads the logo and adds a layout listener
 * that makes the icon's container a square sized to the icon's diagonal once the icon has a real
 * height.
 */
package com.lanvatra.wtp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.UserClientInfo;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.util.SecureStore;

/**
 * 商家我的菜单
 *
 */
public class MyLanvatraFragment extends BaseLanvatraFragment implements View.OnClickListener {

    UserInfo userInfo;
    SimpleDraweeView iconView;
    TextView nameText;
    TextView idText;
    LinearLayout iconLayout;// 图标布局(计算获取正方形长度-与宽高求出最大边长)

    /**
     * Returns early when info or its client is null, so the views keep what they showed before.
     * Each call adds a new layout listener, so the cached bind and the refresh bind can each
     * resize the container once.
     */
    private void bindClientInfo(UserClientInfo info) {
        if (info == null || info.getClient() == null)
            return;

        nameText.setText(info.getClient().getShort_name());
        // The my_partner_id string resource acts as a template, and CommonUtils fills it with the
        // client moniker.
        String partnerId = CommonUtils.fillPlaceholdersEmpty(getResources().getString(R.string.my_partner_id), info.getClient().getClient_moniker());
        idText.setText(partnerId);
        ImageLoader.getInstance(getContext()).loadWithAspectRatio(info.getClient().getLogo_url(), iconView, 0);
        // The icon's pixel size is only known after layout, so the container resize waits for a
        // global layout callback.
        ViewTreeObserver vto=iconView.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Counts callbacks but is never read; the listener removes itself once the icon is
            // sized, since its requestLayout would otherwise start another pass forever.
            int i=0; // 布局回调次数
            @Override
            public void onGlobalLayout() {
                int w=iconView.getWidth();//获取宽度
                int h=iconView.getHeight();//获取高度
                // A height under 10 px counts as not yet laid out, for example 0 before the image
                // arrives. The listener stays registered and tries again on a later pass.
                if(h<10){
                    return;
                }

                // 父控件宽高取图标的对角线长度
                double maxLength = Math.sqrt(w * w + h * h);
                iconLayout.getLayoutParams().width= (int) maxLength;
                iconLayout.getLayoutParams().height= (int) maxLength;

                // Sets the icon's layout params to its measured pixel size before the container is
                // laid out again.
                iconView.getLayoutParams().height = h;
                iconView.getLayoutParams().width=w;
                 iconLayout.requestLayout();
                iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                i++;
            }
        });
    }

    /**
     * 加载商家资料信息
     */
    private void loadClientInfo() {
        // The refreshed client info replaces whatever the cached bind in onCreateView put on
        // screen.
        UserManager.getInstance(getContext()).refreshClient(new ResultCallback<UserClientInfo>() {
            @Override
            public void onSuccess(UserClientInfo result) {
                // The screen may be gone by the time the refresh returns.
                if (getActivity() == null) return;
                // 呈现获取的名称和图标
                bindClientInfo(result);
            }

            // On a failed refresh the cached client info stays on screen.
            @Override
            public void onFailure(String code, String message) {
                // nothing
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to an Action code, and most of them also map to a title resource. A
        // click on any other id does nothing.
        switch (v.getId()) {
            case R.id.rlPartner://商家
            openActionWithTitleRes(new Action(1022),
                R.string.my_menu_partner);
            break;
            case R.id.rlHelp://帮助
            // Action 1032 carries a document URL in arg3. The settings screen uses the same code
            // for the service agreement file.
            Action action = new Action(1032);
            action.arg3 = "https://help.merchanthelp.example/iphone/app_manual_v1.pdf";
            openActionWithTitleRes(action, R.string.my_menu_help);
            break;
            case R.id.rlBank://银行卡
            openActionWithTitleRes(new Action(1025),
                R.string.my_bank_title);
            break;
            case R.id.rlSurcharge://附加费
            openActionWithTitleRes(new Action(1024),
                R.string.my_surcharge_title);
            break;
            case R.id.rlSettings://设置
            openActionWithTitleRes(new Action(1026),
                R.string.my_settings_title);
            break;
            case R.id.rlQRCode://Q码
            Action qrDetailAction = new Action(1012);
            // The QR row passes a drawable resource id to the opened screen through the cmd field.
            qrDetailAction.cmd = R.drawable.filter_theme;
            openActionWithTitleRes(qrDetailAction, R.string.payment_title_partner_qrcode);
            break;

            case R.id.rlGeekMall: // 商城
            {
                // Action 1031 takes its URL from arg3 and is opened without a title resource.
                Action act = new Action(1031);
                act.arg3 = "http://www.mallsite.example/product/acquirer_mall.html";
                openAction(act);
            }
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        iconLayout=(LinearLayout) rootView.findViewById(R.id.layout_ivIcon) ;
        rootView.findViewById(R.id.rlPartner).setOnClickListener(this);
        rootView.findViewById(R.id.rlSurcharge).setOnClickListener(this);
        rootView.findViewById(R.id.rlQRCode).setOnClickListener(this);
        rootView.findViewById(R.id.rlBank).setOnClickListener(this);
        rootView.findViewById(R.id.rlHelp).setOnClickListener(this);
        rootView.findViewById(R.id.rlSettings).setOnClickListener(this);

        rootView.findViewById(R.id.rlGeekMall).setOnClickListener(this);
        // Only a stored service code equal to this literal sets the mall row to VISIBLE. Any other
        // value, or none, leaves the row as the layout defines it.
        String serviceCode = SecureStore.get(getContext(), "service_code");
        if (!TextUtils.isEmpty(serviceCode) && "8888".equals(serviceCode))
            rootView.findViewById(R.id.rlGeekMall).setVisibility(View.VISIBLE);

        iconView = (SimpleDraweeView) rootView.findViewById(R.id.ivIcon);
        nameText = (TextView) rootView.findViewById(R.id.txtName);
        idText = (TextView) rootView.findViewById(R.id.txtID);

        // Cached user info from UserManager, used below so the header is filled before the refresh
        // returns.
        userInfo = UserManager.getInstance(getContext()).getUserInfo();

        // The refresh starts first, and the cached bind follows at once. A later refresh result
        // overwrites the cached values.
        loadClientInfo();
        bindClientInfo(userInfo.getClient());
        return rootView;
    }
}
