/*
 * Serializable pair of an int time and a VedioBean, with Lombok-generated accessors.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FirstVedioBean implements Serializable {

    private int time;
    private VedioBean vedioMsg;
}
