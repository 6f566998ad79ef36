package com.veldeza.game.common.sdk.entity;

/**
 * @ClassName CommonRebateBean
 * @Description What the game passes to a rebate; it is only handed on.
 */

public class CommonRebateBean {
}
