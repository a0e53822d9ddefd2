/*
 * Single callback through which each module result reaches the game, told apart by module class
 * and funType.
 */
package com.zalneria.qssdk.manager;

import com.zalneria.qssdk.http.response.RespDTO;

/**
 * The game's listener: each outcome of a module, by funType (QSFunType).
 */
public interface IModuleListener {
    void onModule(Class<?> module, int funType, RespDTO result);
}
