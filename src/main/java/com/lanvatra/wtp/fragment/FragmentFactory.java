/*
 * Turns a numeric screen index into a new fragment instance and hands that fragment the Action
 * that chose it. createByIndex wraps a bare index in a fresh Action and passes it to
 * createFromAction. createFromAction picks the class in one switch, then stores the Action as the
 * fragment's serializable argument. Each call builds a new instance, so no fragment is shared
 * between callers. An index with no case yields null, and callers must check for it.
 */
package com.lanvatra.wtp.fragment;

import com.lanvatra.wtp.bean.Action;

public class FragmentFactory {
    /**
     * Only the index is set here, and the other Action fields keep whatever the int constructor
     * gives them. Screens that read arg3 or obj need createFromAction with a filled Action
     * instead.
     */
    public static BaseLanvatraFragment createByIndex(int fragIndex) {
        return createFromAction(new Action(fragIndex));
    }

    /**
     * The switch reads only action.fragIndex, and the whole Action travels unchanged to the
     * fragment through setSerializableArgument. Each index appears once, so case order does not
     * matter and a new screen needs only a new case with a distinct number.
     */
    public static BaseLanvatraFragment createFromAction(Action action) {
        BaseLanvatraFragment frag = null;
        // For example, fragIndex 1016 lands on WithdrawLanvatraFragment, while 1001 or 1009 match
        // no case and leave frag null.
        switch (action.fragIndex) {
            case 1000:
                // Index 1000 is the only case built through a static newInstance method rather
                // than a constructor, so that method's own setup runs before the argument is
                // attached below.
                frag = MainLanvatraFragment.newInstance();
                break;
            case 1005:
                frag = new LoginLanvatraFragment();
                break;
            case 1006:
                frag = new ActivityInfoLanvatraFragment();
                break;
            case 1036:
                frag = new FingerPrintLanvatraFragment();
                break;
            case 2001:
                frag = new HomeGlobalNewLanvatraFragment();
                break;
            case 2031:
                frag = new AccountRecordFilterLanvatraFragment();
                break;
            case 2030:
                frag = new SettlementFilterLanvatraFragment();
                break;
            case 1002:
                frag = new PromotionLanvatraFragment();
                break;
            case 1019:
                frag = new CouponWriteOffLanvatraFragment();
                break;
            case 1018:
                frag = new CouponLanvatraFragment();
                break;
            case 1020:
                frag = new CouponListLanvatraFragment();
                break;
            case 1038:
                frag = new CouponInfoLanvatraFragment();
                break;
            case 2020:
                frag = new DashboardLanvatraFragment();
                break;
            case 1011:
                frag = new PayDetailLanvatraFragment();
                break;
            case 1010:
                frag = new TransactionNewLanvatraFragment();
                break;
            case 1012:
                frag = new PartnerQrCodeLanvatraFragment();
                break;
            case 1017:
                frag = new SettlementList2LanvatraFragment();
                break;
            case 1016:
                // WithdrawLanvatraFragment reads arg3 or obj from this Action, so callers that open
                // index 1016 must fill one of those fields.
                frag = new WithdrawLanvatraFragment();
                break;
            case 1013:
                frag = new StatisticTradeNewLanvatraFragment();
                break;
            case 1014:
                frag = new StatisticCustomerLanvatraFragment();
                break;
            case 1003:
                frag = new MessageLanvatraFragment();
                break;
            case 1021:
                frag = new MessageInfoLanvatraFragment();
                break;
            case 1004:
                frag = new MyLanvatraFragment();
                break;
            case 1022:
                frag = new MyPartnerNewLanvatraFragment();
                break;
            case 1023:
                frag = new MyPartnerModifyLanvatraFragment();
                break;
            case 1025:
                frag = new MyBankNewLanvatraFragment();
                break;
            case 1027:
                frag = new MyPasswordModifyLanvatraFragment();
                break;
            case 1024:
                frag = new MySurchargeLanvatraFragment();
                break;
            case 1026:
                frag = new MySettingsLanvatraFragment();
                break;
            case 1029:
                frag = new MySettingsAboutLanvatraFragment();
                break;
            case 1015:
                frag = new AccountRecordLanvatraFragment();
                break;
            case 2010:
                frag = new MyUpdateLanvatraFragment();
                break;
            case 1031:
                frag = new CustomH5LanvatraFragment();
                break;
            case 1032:
                frag = new PDFViewLanvatraFragment();
                break;
            case 1033:
                frag = new RPBillLanvatraFragment();
                break;
            case 1037:
                frag = new RPBillListLanvatraFragment();
                break;
            case 1034:
                frag = new SettlementDetailNewLanvatraFragment();
                break;
            case 1035:
                frag = new TransactionFilterLanvatraFragment();
                break;
            case 1028:
                frag = new MyLanguageLanvatraFragment();
                break;
            case 1030:
                frag = new MySettingsInformationLanvatraFragment();
                break;
            case 2002:
                frag = new ServiceCodeFrgment();
                break;
            case 1039:
                frag = new QRCodeLoginLanvatraFragment();
                break;
            case 1008:
                frag = new GenCodeLanvatraFragment();
                break;
            case 1040:
                frag = new PaymentAnalyzeLanvatraFragment();
                break;
            case 1041:
                frag = new CustomerProfileLanvatraFragment();
                break;
            case 1042:
                frag = new CustomerProfileDetailLanvatraFragment();
                break;
            case 1043:
                frag = new CustomerProfileSearchLanvatraFragment();
                break;
            case 1044:
                frag = new GroupBillListLanvatraFragment();
                break;
            case 1045:
                frag = new GroupBillOrdersLanvatraFragment();
                break;
            case 1046:
                frag = new GroupBillOrdersMoreLanvatraFragment();
                break;
            case 1007:
                frag = new ReceiptLanvatraFragment();
                break;
        }
        // Skipping a null frag keeps an unknown index from throwing here. A matched fragment is
        // handed back already carrying its Action, ready to be read in onCreateView.
        if (frag != null) {
            frag.setSerializableArgument(action);
        }
        // Returns null for an unmatched index, since there is no default case and no error is
        // raised.
        return frag;
    }
}
