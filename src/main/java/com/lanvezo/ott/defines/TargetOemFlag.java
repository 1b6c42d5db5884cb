package com.lanvezo.ott.defines;

/*
 *  Bit flags for target-oem specific features.
 */
public class TargetOemFlag{

    // use oper-login or not
    public static final int FLAG_OPER_LOGIN             = 1;

    // use oper-open or not
    public static final int FLAG_OPER_OPEN              = 2;

    // auto authentication
    public static final int FLAG_AUTO_AUTHEN            = 16;

    // PS mode
    public static final int FLAG_PS_MODE                = 256;

    // HW PS mode
    public static final int FLAG_HW_PS_MODE             = 512;

    // whether do not bind user
    public static final int FLAG_NOT_NEED_BIND_USER     = 0x1000;
    
    // whether do not show agreement
    public static final int FLAG_NOT_SHOW_AGREEMENT     = 0x2000;
        
    // whether batch all play url by auth
    public static final int FLAG_BATCH_PLAY_URL_BY_AUTH     = 0x10000;
}
