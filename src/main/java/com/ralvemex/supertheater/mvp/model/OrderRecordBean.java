/*
 * Serializable holder of a list of records and an agreement entry. Several accessors carry other
 * names than their fields: the list is read through getRecords, and each record exposes createtime
 * as getTime and remarks as getTitle. Records have getters only, and the list has no setter here.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.List;

public class OrderRecordBean implements Serializable {

    /**
     * Read only through getRecords, which returns this reference itself, so callers share and can
     * change the same list.
     */
    private List<RecordsBean> list;
    private AgreementDTO agreement;

    public AgreementDTO getAgreement() {
        return agreement;
    }

    public List<RecordsBean> getRecords() {
        return list;
    }

    public void setAgreement(AgreementDTO agreement) {
        this.agreement = agreement;
    }

    /**
     * As a non-static inner class, each record instance is tied to an enclosing OrderRecordBean
     * instance.
     */
    public class RecordsBean implements Serializable {
        private double balance;
        private String createtime;
        private String orderid;
        private String remarks;

        public double getBalance() {
            return balance;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getTime() {
            return createtime;
        }

        public String getTitle() {
            return remarks;
        }
    }

    public static class AgreementDTO implements Serializable {

        /**
         * Held as a String, unlike RecordsBean.balance, which is a double.
         */
        private String balance;
        private String nextDay;
        private String payChannel;
        private String topText;

        public String getBalance() {
            return balance;
        }

        public String getNextDay() {
            return nextDay;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public String getTopText() {
            return topText;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public void setNextDay(String nextDay) {
            this.nextDay = nextDay;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public void setTopText(String topText) {
            this.topText = topText;
        }
    }
}
