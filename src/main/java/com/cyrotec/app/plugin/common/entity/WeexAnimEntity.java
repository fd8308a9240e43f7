/*
 * Turns four integer codes for the opening and closing enter and exit transitions into animation
 * resource ids. A static SparseIntArray, filled once, maps codes 1 to 11 to R.anim resources.
 * parseType2Anim looks up each code and stores the result in the matching public *_anim field.
 * equals, hashCode and toString use only the four codes, not the resolved ids.
 */
package com.cyrotec.app.plugin.common.entity;

import android.util.SparseIntArray;

import com.cyrotec.app.R;

import java.io.Serializable;

public class WeexAnimEntity implements Serializable{
    /**
     * Shared by every instance and filled only in the static block below.
     */
    private static SparseIntArray array = new SparseIntArray();
    public int open_enter_anim;
    public int open_exit_anim;
    public int close_enter_anim;
    public int close_exit_anim;

    /**
     * Package-private codes that parseType2Anim reads; nothing in this class assigns them.
     */
    int open_enter;
    int open_exit;
    int close_enter;
    int close_exit;
    static {
        array.append(1, R.anim.activity_transition_empty);
        array.append(2, R.anim.activity_transition_left_in);
        array.append(3, R.anim.activity_transition_left_out);
        array.append(4, R.anim.activity_transition_right_in);
        array.append(5, R.anim.activity_transition_right_out);
        array.append(6, R.anim.activity_transition_bottom_in);
        array.append(7, R.anim.activity_transition_bottom_out);
        array.append(8, R.anim.activity_transition_fade_in);
        array.append(9, R.anim.activity_transition_fade_out);
        array.append(10, R.anim.activity_transition_top_in);
        array.append(11, R.anim.activity_transition_top_out);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WeexAnimEntity that = (WeexAnimEntity) o;

        if (open_enter != that.open_enter) return false;
        if (open_exit != that.open_exit) return false;
        if (close_enter != that.close_enter) return false;
        return close_exit == that.close_exit;

    }

    @Override
    public int hashCode() {
        int result = open_enter;
        result = 31 * result + open_exit;
        result = 31 * result + close_enter;
        result = 31 * result + close_exit;
        return result;
    }

    @Override
    public String toString() {
        return "WeexAnimEntity{" +
                "open_enter=" + open_enter +
                ", open_exit=" + open_exit +
                ", close_enter=" + close_enter +
                ", close_exit=" + close_exit +
                '}';
    }

    int getAnimId(int animId) {
        // SparseIntArray.get returns 0 for a missing key, so code 0 or any code above 11 yields 0
        // instead of a resource.
        return array.get(animId);
    }

    /**
     * Call this after the codes are set. For example, open_enter 2 puts
     * R.anim.activity_transition_left_in into open_enter_anim.
     */
    public void parseType2Anim(){
        open_enter_anim = getAnimId(open_enter);
        open_exit_anim = getAnimId(open_exit);
        close_enter_anim = getAnimId(close_enter);
        close_exit_anim = getAnimId(close_exit);
    }
}
