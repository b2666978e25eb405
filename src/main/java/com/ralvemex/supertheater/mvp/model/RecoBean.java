/*
 * Serializable wrapper of a single RecommendBean field, vedio3, with Lombok accessors.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RecoBean implements Serializable {

    private RecommendBean vedio3;

}
