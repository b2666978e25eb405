/*
 * Serializable wrapper holding one SignMsgBean, whose cash amounts, sign day, weekly integer list
 * and unitId have Lombok accessors.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SignInfoBean implements Serializable {
    private SignMsgBean signMsg;

    @Getter
    @Setter
    public class SignMsgBean implements Serializable {

        private double cashCashFirst;
        private double cashCashSecond;
        private int signDay;
        private ArrayList<Integer> signWeekCashArr;
        /**
         * Held as an int, while the other cash fields are doubles.
         */
        private int sumCash;
        private double surCash;
        private String unitId;
    }
}
