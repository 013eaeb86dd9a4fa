/*
 * Shows a payment QR code built from the Action passed as argument and lets the user share or save
 * it. initQrCode hands the payload in arg4 to the generator, whose result comes back through
 * qrHandler into qrBitmap and the image view. The image shares and the save button call
 * renderBillBitmap, which fills billQRCodeView with title, amount, remark, QR and the separately
 * loaded logo, then draws it onto a white bitmap sized from the screen dimensions stored in
 * DialogUtils during onCreateView. The result goes to the media store, a system share chooser or
 * WeChatShare; the link share sends the code URL instead.
 */
package com.lanvatra.wtp.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvatra.wtp.R;
import com.lanvatra.wtp.bean.Action;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.service2.QrCodeGenerator;
import com.lanvatra.wtp.service2.RetailPayManager;
import com.lanvatra.wtp.service2.UserManager;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.DialogUtils;
import com.lanvatra.wtp.util.ImageLoader;
import com.lanvatra.wtp.util.WeChatShare;
import com.lanvatra.wtp.view.BillQRCodeView;

import java.io.File;
import java.io.OutputStream;

public class GenCodeLanvatraFragment extends BaseLanvatraFragment {
    private View rootView;
    private QrCodeGenerator qrCodeManager;
    private Handler qrHandler;
    private ImageView qrImageView;
    private TextView totalAmountText;
    private TextView remarkText;
    private String remark;
    private SimpleDraweeView userIconView;
    private Bitmap logoBitmap;
    private Bitmap qrBitmap;
    private BillQRCodeView billQRCodeView;

    /**
     * One listener serves all four buttons, chosen by view id; only the link share works without
     * qrBitmap.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlShareLinks:
                    shareLink();
                    break;
                case R.id.rlShareQRCode:
                    shareQrCode();
                    break;
                case R.id.rlShareEmail:
                    shareImage();
                    //share by system method
                    break;
                case R.id.txtSaveFile:
                    // Like the shares, saving waits for the QR bitmap.
                    if (qrBitmap == null) {
                        DialogUtils.showToastById(getContext(), R.string.payment_rp_bill_share_error);
                    } else {
                        saveToAlbum(true);
                    }
                    break;
            }
        }
    };


    /**
     * Inserts a new MediaStore image row named bill_code_ plus the current time in milliseconds,
     * then writes a freshly rendered bill into it as JPEG at quality 100. Exceptions are logged
     * and swallowed, so the inserted URI is returned whether or not the write succeeded. The toast
     * appears only when userClick is true, which keeps the share path silent.
     */
    private Uri saveToAlbum(boolean userClick) {
        Log.d("GsonUtils", "AddPictureToAlbum=");
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        String displayName = "bill_code_" + now;
        String description = "billcode_" + now;
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream out;
        Bitmap bitmap = renderBillBitmap(billQRCodeView, qrBitmap, false);
        try {
            out = getContext().getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);//保存图片到本地
            out.close();
            if (userClick) {
                DialogUtils.showToastById(getContext(), R.string.payment_save_qrcode_ok);
            }
            Log.d("GsonUtils", "outputStream=");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("GsonUtils", "Exception=" + e.toString());
        }

        return uri;
    }

    /**
     * Reads the fragment's Action argument: arg4 is the payload for the generator, arg3 the amount
     * text and arg5 the optional remark. It writes to totalAmountText and remarkText, so
     * onCreateView calls it only after finding them.
     */
    private void initQrCode() {
        Action action = (Action) getSerializableArgument();
        String qrcodeAuth = action.arg4;

        qrCodeManager = QrCodeGenerator.newInstance(getActivity());
        qrCodeManager.parsePayload(qrcodeAuth);
        totalAmountText.setText(action.arg3);
        remark = action.arg5;
        // A null or empty remark hides the row; otherwise the remark fills the
        // order_remark_content template.
        if (!TextUtils.isEmpty(remark)) {
            remarkText.setVisibility(View.VISIBLE);
            remarkText.setText(CommonUtils.fillPlaceholdersEmpty(getString(R.string.order_remark_content), remark));
        } else {
            remarkText.setVisibility(View.GONE);
        }
        qrImageView = (ImageView) rootView.findViewById(R.id.qr_imageView);
        // Built on the main thread in onCreateView, so handleMessage runs there and may touch the
        // image view. msg.obj is taken as the finished QR bitmap; until it arrives qrBitmap is
        // null and the image actions only show a toast.
        qrHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                qrBitmap = bitmap;
                qrImageView.setImageBitmap(bitmap);
            }
        };
        qrCodeManager.generateQrCode(qrHandler);
    }

    /**
     * Fetches the logo asynchronously into logoBitmap. A failure leaves it unchanged, and
     * renderBillBitmap passes whatever is there when it runs, so a bill rendered before a
     * successful load gets null.
     */
    private void loadLogo(String logoUrl) {
        RetailPayManager.getInstance(getContext()).loadQrBitmap(logoUrl, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                logoBitmap = result;
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    /**
     * Writes the bitmap to a fixed file name under a LANVATRA folder on external storage, replacing
     * any previous file, then asks the media scanner to index it. Returns false for a null bitmap
     * or a failed write.
     */
    private boolean saveBitmapToFile(Bitmap bmp) {
        if (bmp == null) {
            return false;
        }
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "LANVATRA/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File usedQr = new File(dir, "bill_qr_code.jpg");
        if (usedQr.exists()) {
            usedQr.delete();
        }
        if (CommonUtils.saveBitmapAsJpeg(getContext(), bmp, usedQr)) {
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getContext(), "com.lanvatra.wtp.FileProvider", usedQr);
            } else {
                uri = Uri.fromFile(usedQr);
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            getActivity().sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * Saves the rendered bill without a toast and offers that media store URI through an
     * ACTION_SEND chooser for images.
     */
    private void shareImage() {
        if (qrBitmap == null) {
            DialogUtils.showToastById(getContext(), R.string.payment_rp_bill_share_error);
        } else {
            Uri uri = saveToAlbum(false);

            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            share_intent.setType("image/*");  //设置分享内容的类型
            share_intent.putExtra(Intent.EXTRA_STREAM, uri);//添加分享内容

            //创建分享的Dialog
            share_intent = Intent.createChooser(share_intent, "Please select sharing medium");
            startActivity(share_intent);
        }
    }

    /**
     * Renders a fresh bill on each tap and hands it to WeChatShare.shareImage.
     */
    private void shareQrCode() {
        if (qrBitmap == null) {
            DialogUtils.showToastById(getContext(), R.string.payment_rp_bill_share_error);
        } else {
            Bitmap bitmap = renderBillBitmap(billQRCodeView, qrBitmap, false);
            WeChatShare.shareImage(getContext(), bitmap, false);
        }
    }

    /**
     * Shares a web page: a fixed title, a body with the shop short name and the displayed amount
     * filled into a template, and the code URL from the generator, so it works before qrBitmap
     * exists. Without user info and both client levels it only shows the login-needed toast.
     */
    private void shareLink() {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
        if (userInfo != null && userInfo.getClient() != null && userInfo.getClient().getClient() != null) {
            String shareTitle = getString(R.string.payment_rp_bill_share_link_title);
            String shopName = userInfo.getClient().getClient().getShort_name();
            String totalAmount = totalAmountText.getText().toString();
            String shareContent = CommonUtils.fillPlaceholdersEmpty(getString(R.string.payment_rp_bill_share_link_content), shopName, totalAmount);
            String shareUrl = qrCodeManager.getCodeUrl();
            WeChatShare.shareWebpage(getContext(), shareTitle, shareContent, shareUrl, false);
        } else {
            DialogUtils.showToastById(getContext(), R.string.user_login_need);
        }
    }

    /**
     * Sets the bill content on billQRCodeView, which callers pass as v, then draws v at its
     * current layout onto a new white ARGB_8888 bitmap. The size is 90% of the stored screen width
     * and 80% of its height, but a width up to 720 or a height up to 1080 is used whole: a 1080 by
     * 1920 screen gives 972 by 1536, and a 720 by 1280 screen gives 720 by 1024. With savePic true
     * the bitmap is also written through saveBitmapToFile.
     */
    public Bitmap renderBillBitmap(View v, Bitmap qrBitmap, boolean savePic) {
        UserInfo userInfo = UserManager.getInstance(getContext()).getUserInfo();
        String billTitle = getString(R.string.order_to_pay);
        String totalAmount = totalAmountText.getText().toString();

        int width = (int) (DialogUtils.baseWidth * 0.9);
        int height = (int) (DialogUtils.baseHeight * 0.8);
        if (DialogUtils.baseWidth <= 720) {
            width = DialogUtils.baseWidth;
        }
        if (DialogUtils.baseHeight <= 1080) {
            height = DialogUtils.baseHeight;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        billQRCodeView.setBillContent(width, billTitle, totalAmount, remark, qrBitmap, logoBitmap);
        v.draw(c);
        if (savePic) {
            saveBitmapToFile(bitmap);
        }
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_qrcode, container, false);
        setupTitleBar(rootView, getString(R.string.home_func_rp_bill));
        billQRCodeView = (BillQRCodeView) rootView.findViewById(R.id.layoutCustomBillCode);

        rootView.findViewById(R.id.rlShareLinks).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rlShareQRCode).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rlShareEmail).setOnClickListener(clickListener);
        rootView.findViewById(R.id.txtSaveFile).setOnClickListener(clickListener);
        totalAmountText = (TextView) rootView.findViewById(R.id.qr_total_amount);
        remarkText = (TextView) rootView.findViewById(R.id.payRemark);
        userIconView = (SimpleDraweeView) rootView.findViewById(R.id.userIcon);
        // The chained lookup throws when there is no user info or client; the catch then skips
        // both the icon and the logo load.
        try {
            String userLogo = UserManager.getInstance(getContext()).getUserInfo().getClient().getClient().getLogo_url();
            if (!TextUtils.isEmpty(userLogo)) {
                ImageLoader.getInstance(getContext()).loadCircle(userLogo, userIconView);
            } else {
                userIconView.setImageResource(R.drawable.lanvatra_icon);
            }
            loadLogo(userLogo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stored in static DialogUtils fields that renderBillBitmap reads, and set before any
        // button can be tapped.
        DialogUtils.baseWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        DialogUtils.baseHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        initQrCode();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
