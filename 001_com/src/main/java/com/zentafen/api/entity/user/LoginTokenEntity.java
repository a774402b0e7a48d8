/*
 * Login response whose payload type must be MsgBean or a subclass, so code holding the typed
 * result can always reach the two integer flags and both token sets. MsgBean and its two nested
 * token beans are plain field holders with getters and setters. All three are Serializable, so a
 * whole payload can pass through Java serialization as one piece.
 */
package com.zentafen.api.entity.user;

import com.zentafen.android.network.response.BaseResult;

import java.io.Serializable;

public class LoginTokenEntity<T extends LoginTokenEntity.MsgBean> extends BaseResult<T> {

    /**
     * No serialVersionUID is declared, so the default ID is computed from the class shape; adding,
     * removing or retyping fields makes copies serialized earlier fail to read back.
     */
    public static class MsgBean implements Serializable {
        /**
         * Both flags are plain ints with no range check: whatever is set is stored as is, and
         * unset they read 0.
         */
        private int is_reg;
        private int is_driver;

        public int getIs_reg() {
            return is_reg;
        }

        public void setIs_reg(int is_reg) {
            this.is_reg = is_reg;
        }

        public int getIs_driver() {
            return is_driver;
        }

        public void setIs_driver(int is_driver) {
            this.is_driver = is_driver;
        }

        /**
         * Either token bean is null until set, so its getter may return null; the nested bean
         * types must stay Serializable, or serializing MsgBean throws NotSerializableException.
         */
        private OauthTokenBean oauth_token;
        private Oauth2TokenBean oauth2_token;

        public OauthTokenBean getOauth_token() {
            return oauth_token;
        }

        public void setOauth_token(OauthTokenBean oauth_token) {
            this.oauth_token = oauth_token;
        }

        public Oauth2TokenBean getOauth2_token() {
            return oauth2_token;
        }

        public void setOauth2_token(Oauth2TokenBean oauth2_token) {
            this.oauth2_token = oauth2_token;
        }

        /**
         * Token holder in which every field is a String, including user_id and device_id; each
         * reads null until set.
         */
        public static class OauthTokenBean implements Serializable {

            private String oauth_token;
            private String oauth_token_secret;
            private String user_id;
            private String device_id;
            private String xmpp_token;

            public String getOauth_token() {
                return oauth_token;
            }

            public void setOauth_token(String oauth_token) {
                this.oauth_token = oauth_token;
            }

            public String getOauth_token_secret() {
                return oauth_token_secret;
            }

            public void setOauth_token_secret(String oauth_token_secret) {
                this.oauth_token_secret = oauth_token_secret;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getXmpp_token() {
                return xmpp_token;
            }

            public void setXmpp_token(String xmpp_token) {
                this.xmpp_token = xmpp_token;
            }

            public String getDevice_id() {
                return device_id;
            }

            public void setDevice_id(String device_id) {
                this.device_id = device_id;
            }
        }

        /**
         * Second token holder; unlike OauthTokenBean, its device_id is an int, and the master ID
         * is kept twice, as int car_master_id and String s_car_master_id, each set on its own with
         * nothing keeping them equal.
         */
        public static class Oauth2TokenBean implements Serializable {
            private String access_token;
            private String token_type;
            /**
             * expires and expires_in are separate ints with no conversion between them; each
             * defaults to 0.
             */
            private int expires;
            private int expires_in;
            private String refresh_token;
            private int device_id;
            private int car_master_id;
            private String s_car_master_id;
            /**
             * OauthTokenBean also has an xmpp_token; the two copies are independent fields.
             */
            private String xmpp_token;

            public String getAccess_token() {
                return access_token;
            }

            public void setAccess_token(String access_token) {
                this.access_token = access_token;
            }

            public String getToken_type() {
                return token_type;
            }

            public void setToken_type(String token_type) {
                this.token_type = token_type;
            }

            public int getExpires() {
                return expires;
            }

            public void setExpires(int expires) {
                this.expires = expires;
            }

            public int getExpires_in() {
                return expires_in;
            }

            public void setExpires_in(int expires_in) {
                this.expires_in = expires_in;
            }

            public String getRefresh_token() {
                return refresh_token;
            }

            public void setRefresh_token(String refresh_token) {
                this.refresh_token = refresh_token;
            }

            public int getDevice_id() {
                return device_id;
            }

            public void setDevice_id(int device_id) {
                this.device_id = device_id;
            }

            public int getCar_master_id() {
                return car_master_id;
            }

            public void setCar_master_id(int car_master_id) {
                this.car_master_id = car_master_id;
            }

            public String getS_car_master_id() {
                return s_car_master_id;
            }

            public void setS_car_master_id(String s_car_master_id) {
                this.s_car_master_id = s_car_master_id;
            }

            public String getXmpp_token() {
                return xmpp_token;
            }

            public void setXmpp_token(String xmpp_token) {
                this.xmpp_token = xmpp_token;
            }
        }
    }
}
