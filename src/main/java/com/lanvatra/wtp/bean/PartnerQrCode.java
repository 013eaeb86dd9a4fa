/*
 * Carries an offline merchant's payment QR code, table-card QR code and payment link as three
 * independent strings, with plain getters and setters and no checks.
 */
package com.lanvatra.wtp.bean;

/**
 * 线下商户代码二维码
 */

public class PartnerQrCode {

    private String qrcode;      //收款二维码
    private String qrcode_board; //台牌二维码
    private String url;         //收款链接

    public String getQrcode() {
        return qrcode;
    }

    public String getQrcode_board() {
        return qrcode_board;
    }

    public String getUrl() {
        return url;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setQrcode_board(String qrcode_board) {
        this.qrcode_board = qrcode_board;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
