/*
 * Body of a set-top result, whose set_time setTopConversionSync returns cast to int.
 */
package com.cyrotec.app.sdk.chat.core.ymtinternal.apiEntity;

public class SetTopEntity {
    public String dialog_id;
    public long set_time;
}
