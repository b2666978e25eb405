/*
 * Serializable bundle of a VedioBean, a list of string tips and a list of episode entries; Lombok
 * generates the accessors at both levels.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IndexList implements Serializable {

    private VedioBean vedioMsg;
    private ArrayList<String> tip;
    private List<VedioEpisodeBean> list;

    @Getter
    @Setter
    public class VedioEpisodeBean implements Serializable {

        private String dos;
        /**
         * Lombok names this boolean's getter isLock.
         */
        private boolean lock;
        private String title;
        private int vedioId;
        private int vedioIndex;
        private String vedioUrl;

    }
}
