package com.zentafen.model;

/**
 * Three user identities, each with its own numeric code from getValue and a Chinese display label
 * from toString.
 */
public enum UserIndentity {
    TOURSIT {
        @Override
        public int getValue() {
            return -1;
        }
        @Override
        public String toString() {
            return  "游客";
        }
    },
    CAR_OWNER {
        @Override
        public int getValue() {
            return 0;
        }
        @Override
        public String toString() {
            return "车主";
        }
    },
    DRIVER {
        @Override
        public int getValue() {
            return 1;
        }
        @Override
        public String toString() {
            return "司机";
        }
    };
    
    /**
     * Does the reverse of getValue: 0 gives CAR_OWNER and 1 gives DRIVER. Minus one or any other
     * number gives TOURSIT, so null is never returned.
     */
    public static UserIndentity userType(int type){
        UserIndentity userIndentity = UserIndentity.TOURSIT;
        switch (type){
            case 0:
                userIndentity =  UserIndentity.CAR_OWNER;
                break;
            case 1:
                userIndentity =  UserIndentity.DRIVER;
                break;
            case -1:
                userIndentity =  UserIndentity.TOURSIT;
                break;
            default:
                break;
        }
        return userIndentity;
    }
    
    public abstract int getValue();

}
