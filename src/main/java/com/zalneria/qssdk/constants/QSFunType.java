/*
 * Codes passed as funType to a module listener, saying which job a callback answers; StartExample
 * prints this code with each callback.
 */
package com.zalneria.qssdk.constants;

/**
 * The funType a module listener is told.
 */
public class QSFunType {
    public static final int FUN_INIT_TYPE = 1;
    public static final int FUN_LOGIN_TYPE = 2;
    public static final int FUN_LOGOUT_TYPE = 3;
    public static final int FUN_PAY_TYPE = 4;
    public static final int FUN_FLOAT_TYPE = 5;
    public static final int FUN_GAME_EXIT = 6;
}
