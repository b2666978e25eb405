/*
 * Serializable wrapper around a list of entries. Each entry holds an image, a nickname, a reward
 * flag and a text, all reached through plain getters and setters.
 */
package com.ralvemex.supertheater.mvp.model;

import java.io.Serializable;
import java.util.List;

public class HongbaoBean implements Serializable {

    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ListDTO implements Serializable {

        /**
         * Typed as Object, so callers must check or cast whatever value was stored before using
         * it.
         */
        private Object image;
        private String nickname;
        private boolean reward;
        private String text;

        public Object getImage() {
            return image;
        }

        public String getNickname() {
            return nickname;
        }

        public String getText() {
            return text;
        }

        /**
         * The boolean accessor uses the is- prefix, so it is isReward rather than getReward.
         */
        public boolean isReward() {
            return reward;
        }

        public void setImage(Object image) {
            this.image = image;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setReward(boolean reward) {
            this.reward = reward;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
