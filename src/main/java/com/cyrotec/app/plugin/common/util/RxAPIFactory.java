package com.cyrotec.app.plugin.common.util;

import android.view.View;

import com.cyrotec.app.activityBase.IStagPage;
import com.cyrotec.app.mass.YMTApp;

public class RxAPIFactory {
    /**
     * A page wins over a view. Any other object, null included, falls back to a page from
     * YMTApp.Y().G().
     */
    public static IRxAPI getRxAPI(Object pageObject){
        if(pageObject instanceof IStagPage){
            return new RxStagPageAPI((IStagPage) pageObject);
        }else if(pageObject instanceof View){
            return new RxViewAPI((View) pageObject);
        }else{
            return new RxStagPageAPI(YMTApp.Y().G());
        }
    }
}
