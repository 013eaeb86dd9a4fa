package com.lanvatra.wtp.bean;

/**
 * A selectable currency row, e.g. "CNY".
 */
public class CurrencySelect extends AbstractSelectLanvatra {

    private String currency;

    /**
     * The code is kept as given and compared with equals to mark the selected row.
     */
    public CurrencySelect(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }
}
