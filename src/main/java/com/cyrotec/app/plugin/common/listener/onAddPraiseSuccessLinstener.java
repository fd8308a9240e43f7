/*
 * Callback that receives a single boolean praise status value.
 */
package com.cyrotec.app.plugin.common.listener;

public interface onAddPraiseSuccessLinstener {
    void addPraiseStatus(boolean springPraiseStatus);
}
