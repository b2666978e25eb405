/*
 * Serializable task data: a DiMsgBean with complete and max counts, and a list of items. Each item
 * wraps one TaskBaseBean holding the counts, rewards, flags and text for a task. Lombok generates
 * accessors at every level.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TaskInfoBean implements Serializable {

    private DiMsgBean diMsg;
    private List<TaskItemBean> list;

    @Getter
    @Setter
    public class TaskItemBean implements Serializable {
        private TaskBaseBean base;

        @Getter
        @Setter
        public class TaskBaseBean implements Serializable {
            private int complete;
            private String content;
            /**
             * Lombok keeps the underscore, giving getList_id and setList_id.
             */
            private int list_id;
            private int max;
            private int moreCoin;
            private int moreDi;
            private String rewardCarrier;
            private int rewardCoin;
            private String rewardMoreCarrier;
            /**
             * Lombok names these boolean getters with the is- prefix, for example
             * isRewardMoreCoinShowTip.
             */
            private boolean rewardMoreCoinShowTip;
            private boolean rewardMoreDiShowTip;
            private int rewardStatus;
            private String showMax;
            private String title;
        }
    }

    @Setter
    @Getter
    public class DiMsgBean implements Serializable {
        private int complete;
        private int max;

    }
}
