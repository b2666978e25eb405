/*
 * Serializable user record: a riskPercentage int plus a nested UserMsgBean with coin, diamond,
 * profile, token and binding fields, all with Lombok accessors.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserBean implements Serializable {

    private int riskPercentage;
    private UserMsgBean userMsg;

    @Getter
    @Setter
    public class UserMsgBean implements Serializable {

        /**
         * The explicit 0 equals the int default, so this initializer changes nothing at
         * construction.
         */
        private int activiteFlag = 0;
        private boolean alipaySet;
        private int coin;
        private int diamonds;
        private String head;
        private String idcode;
        private String mobile;
        private String nickName;
        private String openid;
        /**
         * A long, unlike the other numeric fields, which are ints.
         */
        private long pk_id;
        private int rewardCoin;
        private int rewardFirst;
        private String token;
        private boolean wechatSet;
    }
}
