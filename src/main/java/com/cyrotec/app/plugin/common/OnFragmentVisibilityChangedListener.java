/*
 * Single-method callback contract; implementers receive one boolean visibility flag per call.
 */
package com.cyrotec.app.plugin.common;

public interface OnFragmentVisibilityChangedListener {

    void onFragmentVisibilityChanged(boolean visibility);

}
