package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A list of videos: top tabs, recommend feed, watch history or one page of a category.
 */
@Getter
@Setter
public class BannerList implements Serializable {

    /**
     * Serializes only if VedioBean is Serializable too.
     */
    private List<VedioBean> list;
}
