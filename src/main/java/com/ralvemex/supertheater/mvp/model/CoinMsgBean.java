/*
 * Serializable holder of int counts, two booleans and a text. Every field has a getter, but
 * highCoin is the only one with a setter, so the rest keep their defaults unless filled by
 * deserialization or reflection.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

public class CoinMsgBean implements Serializable {

    private String cashoutText;
    private int coin;
    private int gromoreCoin;
    private int gromoreDi;
    private int highCoin;
    private int highDi;
    /**
     * Until assigned, the booleans read false and the int fields read 0.
     */
    private boolean riskinfoRate;
    private int seconds;
    private boolean showHigh;

    public String getCashoutText() {
        return cashoutText;
    }

    public int getCoin() {
        return coin;
    }

    public int getGromoreCoin() {
        return gromoreCoin;
    }

    public int getGromoreDi() {
        return gromoreDi;
    }

    public int getHighCoin() {
        return highCoin;
    }

    public int getHighDi() {
        return highDi;
    }

    public boolean isRiskinfoRate() {
        return riskinfoRate;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isShowHigh() {
        return showHigh;
    }

    public void setHighCoin(int highCoin) {
        this.highCoin = highCoin;
    }
}
