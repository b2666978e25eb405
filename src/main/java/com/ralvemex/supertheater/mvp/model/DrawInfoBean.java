/*
 * Serializable holder of a cash string, a hasCount, a list of items and a user message; Lombok
 * generates every getter and setter.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DrawInfoBean implements Serializable {

    private String cash;
    private int hasCount;
    private List<DrawInfoItemBean> list;
    private UserBean.UserMsgBean userMsg;


    @Getter
    @Setter
    public class DrawInfoItemBean implements Serializable {

        /**
         * Here cash is a double, unlike the outer String field of the same name.
         */
        private double cash;
        private boolean needSeeVedioBeforeCashout;
        private int status;
        private int taskComplete;
        private int taskNeedComplete;
        private String tip;
        private String unitId;
        private String unitTag;
    }
}
