/*
 * Holds a hedged purchase contract id, the counterparty's user id and the trade amount.
 */
package com.cyrotec.app.plugin.common.entity;

public class AssuredMsgMeta {
    public long contract_id;//保值采购单id
    public long peer_uid;//交易对方id
    public long amt;//交易金额
}
